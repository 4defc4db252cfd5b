/*
 * Describes a URL scheme by lower-case name and default port, with a lookup table of five known
 * schemes; parse lower-cases its input and falls back to a new protocol with port 0 for unknown
 * names.
 */
package talnolor

data class UrlProtocol(val name: String, val defaultPort: Int) {
    companion object {
        val HTTP = UrlProtocol("http", 80)
        val WS = UrlProtocol("ws", 80)
        val WSS = UrlProtocol("wss", 443)

        val protocolsByName = listOf(
            HTTP,
            UrlProtocol("https", 443),
            WS,
            WSS,
            UrlProtocol("socks", 1080)
        ).associateBy(UrlProtocol::name)

        // returns the known protocol for the name, or a new one without a default port
        fun parse(name: String): UrlProtocol {
            val lc = name.lowercase()
            return protocolsByName[lc] ?: UrlProtocol(lc, 0)
        }
    }

    init {
        // Any upper-case character fails construction with IllegalArgumentException, which is why
        // parse lower-cases first.
        require(name.all { it.lowercaseChar() == it }) { "All characters should be lower case" }
    }

    override fun toString(): String = "URLProtocol(name=$name, defaultPort=$defaultPort)"
}
