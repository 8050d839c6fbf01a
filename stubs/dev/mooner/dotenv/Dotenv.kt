// Stand-in for the dotenv library, which no reachable registry serves: what DotenvValueSource calls.
package dev.mooner.dotenv

public enum class DotenvFormat { Dotenvy }

public open class DotenvException(message: String) : Exception(message) {
    public class ParseException(message: String) : DotenvException(message)
}

public class DotenvBuilder {
    public var content: String? = null
    public var format: DotenvFormat = DotenvFormat.Dotenvy
    public var overrideSystemEnv: Boolean = false
    public var enableCommandSubstitution: Boolean = false
}

private val line = Regex("""\s*(?:export\s+)?([A-Za-z_.][\w.]*)\s*=\s*(?:'([^']*)'|"((?:[^"\\]|\\.)*)"|([^'"]*?))(\s+#.*)?\s*""")
private val reference = Regex("""\\(.)|\$\{([\w.]+)}|\$([A-Za-z_]\w*)""")

private fun expand(raw: String, escapes: Boolean, values: Map<String, String>) = reference.replace(raw) {
    val (escaped, braced, plain) = it.destructured
    when {
        escaped.isEmpty() -> (braced + plain).let { name -> values[name] ?: System.getenv(name).orEmpty() }
        escapes -> if (escaped == "n") "\n" else escaped
        else -> it.value
    }
}

public fun dotenv(block: DotenvBuilder.() -> Unit): Map<String, String> {
    val builder = DotenvBuilder().apply(block)
    val values = LinkedHashMap<String, String>()
    builder.content.orEmpty().lines().forEachIndexed { index, text ->
        if (text.isBlank() || text.trimStart().startsWith("#")) return@forEachIndexed
        val match = line.matchEntire(text) ?: throw DotenvException.ParseException("Invalid line ${index + 1}")
        val (key, _, double, plain) = match.destructured
        values[key] = match.groups[2]?.value ?: expand(double + plain, match.groups[3] != null, values)
    }
    return if (builder.overrideSystemEnv) System.getenv() + values else values + System.getenv()
}
