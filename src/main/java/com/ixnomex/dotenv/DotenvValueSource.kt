/*
 * Reads one variable from a dotenv file as a Gradle value source: obtain loads the file named in
 * the parameters, parses it, and returns the requested key or null.
 */
package com.ixnomex.dotenv

import dev.mooner.dotenv.DotenvException
import dev.mooner.dotenv.DotenvFormat
import dev.mooner.dotenv.dotenv
import org.gradle.api.GradleException
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.Property
import org.gradle.api.provider.ValueSource
import org.gradle.api.provider.ValueSourceParameters

public abstract class DotenvValueSource : ValueSource<String, DotenvValueSource.Parameters> {
    override fun obtain(): String? {
        val file = parameters.file.get().asFile
        // A missing file gives an absent value instead of an error.
        if (!file.isFile) return null

        val dotenv = try {
            dotenv {
                content = file.readText()
                format = DotenvFormat.Dotenvy
                overrideSystemEnv = true
                enableCommandSubstitution = false
            }
        } catch (e: DotenvException.ParseException) {
            throw GradleException("Failed to parse dotenv file '${file.path}'", e)
        }

        return dotenv.get(parameters.name.get())
    }

    public interface Parameters : ValueSourceParameters {
        public val file: RegularFileProperty
        public val name: Property<String>
    }
}
