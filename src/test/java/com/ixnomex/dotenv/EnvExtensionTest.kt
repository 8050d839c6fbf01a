/*
 * Tests the env extension, obtained once through a ProjectBuilder child project and once through
 * the settings plugin, against .env files that each test writes into a JUnit temporary directory.
 * A test writes its files, then calls fetch and reads the result with get or isPresent. The tests
 * cover three things: where files are looked up, how a missing or unparsable file behaves, and how
 * blank arguments are rejected.
 */
package com.ixnomex.dotenv

import org.gradle.api.GradleException
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class EnvExtensionTest {
    @TempDir
    lateinit var root: File

    /**
     * Creates any missing parent folders first, so nested paths such as secrets/.env can be
     * written.
     */
    private fun write(path: String, text: String) = root.resolve(path).apply { parentFile.mkdirs() }.writeText(text)

    @Test
    fun `both plugins read the root's env file`() {
        write(".env", "A=1")
        assertEquals("1", projectEnv(root).fetch("A").get())
        assertEquals("1", settingsEnv(root).fetch("A").get())
    }

    @Test
    fun `relative filenames resolve against the root and absolute ones stand`() {
        // Two files holding different values show which one a filename selects. The relative
        // secrets/.env must give 1, the file under the root, even though the extension comes from
        // the child project app.
        write("secrets/.env", "A=1")
        write("app/secrets/.env", "A=2")
        val env = projectEnv(root)
        assertEquals("1", env.fetch("A", "secrets/.env").get())
        assertEquals("2", env.fetch("A", root.resolve("app/secrets/.env").path).get())
    }

    @Test
    fun `missing or malformed files and blank arguments`() {
        val env = projectEnv(root)
        assertFalse(env.fetch("A").isPresent)
        write(".env", "not a line")
        // A parse failure surfaces as a GradleException whose message names the resolved file
        // path, rather than as the dotenv library's own exception.
        val failure = assertThrows<GradleException> { env.fetch("A").get() }
        assertEquals("Failed to parse dotenv file '${root.resolve(".env")}'", failure.message)
        // A blank key or an empty filename makes fetch throw at once, without get being called.
        assertThrows<IllegalArgumentException> { env.fetch(" ") }
        assertThrows<IllegalArgumentException> { env.fetch("A", "") }
    }
}
