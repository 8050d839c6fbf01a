/*
 * Adds an env extension to a project, resolving dotenv files against the root directory.
 */
package com.ixnomex.dotenv

import org.gradle.api.Plugin
import org.gradle.api.Project

public class DotenvPlugin : Plugin<Project> {
    override fun apply(target: Project) {
        target.extensions.add("env", EnvExtension(target.providers, target.rootDir))
    }
}
