/*
 * Holds a shared table of service base URLs, read once from the main config settings, and rewrites
 * URLs by swapping one segment. The companion's init splits BASE_QUERY into a host and a path and
 * stores BASE_GISHOST and BASE_HAITI unchanged, skipping any key that is missing. replaceSegment
 * splices the replacement into the first match without doubling a slash at either edge.
 */
package talnolor

import de.talnolor.app.MainConfig

import java.util.Hashtable

class ServiceUrlConfig {

    companion object {

        val instance = ServiceUrlConfig()

        val urls = Hashtable<String, String>()

        init {
            // Load urls from the main config

            val config = MainConfig.instance

            val qUrl = config.settings.getString("BASE_QUERY", null)
            if (qUrl != null) {
                val pathIdx = qUrl.indexOf('/', 10)
                val host: String
                val path: String
                if (pathIdx == -1) {
                    host = qUrl
                    path = ""
                } else {
                    host = qUrl.substring(0, pathIdx)
                    path = qUrl.substring(pathIdx)
                }
                urls.put("QUERY" + "-HOST", host)
                urls.put("QUERY" + "-PATH", path)
            }

            val geoQUrl = config.settings.getString("BASE_GISHOST", null)
            if (geoQUrl != null) {
                urls.put("GISHOST", geoQUrl)
            }

            val haitiUrl = config.settings.getString("BASE_HAITI", null)
            if (haitiUrl != null) {
                urls.put("HAITI", haitiUrl)
            }
        }
    }

    /**
     * Replaces a URL segment.
     *
     * @param origin
     * The original URL.
     *
     * @param segment
     * The URL segment to replace.
     *
     * @param replacement
     * The replacement text. Can be URL segment or complete URL.
     * @return The new URL.
     */
    fun replaceSegment(origin: String, segment: String, replacement: String): String {
        var replacement = replacement
        // Only the first occurrence is replaced. An empty segment matches at 0, so the replacement
        // is prepended.
        val startIdx = origin.indexOf(segment)
        if (startIdx < 0) {
            return origin
        }
        // A leading slash is dropped when a slash already comes before the match. For example,
        // origin "a/X/b", segment "X" and replacement "/y/" give "a/y/b", because both edge
        // slashes of the replacement are dropped.
        if (!replacement.isEmpty() && replacement[0].equals('/', false))
            run {
                val charBeforeSegment = origin.getOrNull(startIdx - 1) //omit exception, return null
                if (charBeforeSegment != null && charBeforeSegment == '/') {
                    replacement = replacement.substring(1)
                }
            }
        // The same applies to a trailing slash when a slash follows the match. At either end of
        // origin, getOrNull gives null, so the slash is kept.
        if (replacement.endsWith('/'))
            run {
                val charAfterSegment =
                    origin.getOrNull(startIdx + segment.length) // omit exception, return null
                if (charAfterSegment != null && charAfterSegment == '/') {
                    replacement = replacement.substring(0, replacement.length - 1)
                }
            }
        val prefix = origin.substring(0, startIdx)
        val suffix = origin.substring(startIdx + segment.length)
        return prefix + replacement + suffix
    }
}
