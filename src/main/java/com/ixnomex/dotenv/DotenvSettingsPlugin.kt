/*
 * Adds the same env extension to settings, resolving dotenv files against the settings root
 * directory.
 */
package com.ixnomex.dotenv

import org.gradle.api.Plugin
import org.gradle.api.initialization.Settings

public class DotenvSettingsPlugin : Plugin<Settings> {
    override fun apply(target: Settings) {
        target.extensions.add("env", EnvExtension(target.providers, target.rootDir))
    }
}
