// The start: plays Gradle's part with ProjectBuilder's real Projects and a Proxy standing in for Settings.
package com.ixnomex.dotenv

import org.gradle.api.initialization.Settings
import org.gradle.testfixtures.ProjectBuilder
import java.io.File
import java.lang.reflect.Proxy

internal fun projectEnv(rootDir: File): EnvExtension {
    val root = ProjectBuilder.builder().withProjectDir(rootDir).build()
    // The extension comes from a child named app, so tests can check that relative filenames
    // resolve against rootDir and not against this project.
    val project = ProjectBuilder.builder().withParent(root).withName("app").build()
    project.pluginManager.apply("com.ixnomex.dotenv")
    return project.extensions.getByType(EnvExtension::class.java)
}

internal fun settingsEnv(rootDir: File): EnvExtension {
    val project = ProjectBuilder.builder().withProjectDir(rootDir).build()
    // Settings is an interface, so a dynamic proxy answers only getExtensions, getProviders and
    // getRootDir. It serves them from a separate ProjectBuilder project, and every other method
    // returns null.
    val settings = Proxy.newProxyInstance(Settings::class.java.classLoader, arrayOf(Settings::class.java)) { _, method, _ ->
        when (method.name) {
            "getExtensions" -> project.extensions
            "getProviders" -> project.providers
            "getRootDir" -> rootDir
            else -> null
        }
    } as Settings
    DotenvSettingsPlugin().apply(settings)
    return settings.extensions.getByType(EnvExtension::class.java)
}

public fun main(args: Array<String>) {
    // args[0] is required.
    val rootDir = File(args[0]).absoluteFile
    val envs = mapOf("project" to projectEnv(rootDir), "settings" to settingsEnv(rootDir))
    // Prints one line for each requested name and each plugin. orNull turns a missing key into
    // "absent" instead of an exception.
    for (name in args.drop(1)) for ((who, env) in envs) println("$who $name: ${env.fetch(name).orNull ?: "absent"}")
}
