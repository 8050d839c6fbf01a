package com.ixnomex.dotenv

import org.gradle.api.provider.Provider
import org.gradle.api.provider.ProviderFactory
import java.io.File

/**
 * Reads Dotenv environment variables from Gradle project settings or build configuration.
 *
 * Prefer [fetch] for values consumed by Gradle configuration logic; the value is obtained through a Gradle
 * value source, so Gradle tracks it as an input.
 */
public class EnvExtension internal constructor(
    private val providers: ProviderFactory,
    private val rootDirectory: File
) {
    /**
     * Returns a lazily-evaluated value of an environment variable read from [filename] (by default `.env`);
     * relative paths are resolved against the root directory.
     */
    @JvmOverloads
    public fun fetch(name: String, filename: String = ".env"): Provider<String> {
        // Blank names or filenames fail right at the call, not later when the provider is queried.
        require(name.isNotBlank()) { "Environment variable name must not be blank" }
        require(filename.isNotBlank()) { "Environment filename must not be blank" }

        // Nothing is read here; the file is only opened when the provider's value is queried.
        return providers.of(DotenvValueSource::class.java) {
            parameters.name.set(name)
            parameters.file.fileValue(resolveFile(filename))
        }
    }

    private fun resolveFile(filename: String): File {
        val requestedPath = File(filename)
        // Example: "secrets/.env" becomes <rootDir>/secrets/.env, while an absolute path is used
        // unchanged.
        return if (requestedPath.isAbsolute) requestedPath else rootDirectory.resolve(filename)
    }
}
