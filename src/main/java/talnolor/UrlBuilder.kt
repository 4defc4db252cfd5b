package talnolor

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.TalnolorTextUtils
import java.io.IOException
import java.net.URL
import java.net.URLConnection
import java.util.Hashtable
import javax.net.ssl.HttpsURLConnection

open class UrlBuilder(host: String?, path: String?) {

    /**
     * @return the url builder's host part
     */
    val host: String?

    /**
     * @return the url builder's path part
     */
    val path: String?
    val params: Hashtable<String, String> = Hashtable<String, String>()

    init {
        this.host = host
        this.path = path
    }

    /**
     * Add a parameter to the URL.
     *
     * @param key   name of the paramter
     * @param value value of the parameter
     */
    fun addParam(key: String, value: String?) {
        // Null values are rejected here because a Hashtable cannot store them. Adding an existing
        // key replaces its value.
        if (value == null) throw IllegalArgumentException("Incomplete URI parameter: $key=$value")
        params[key] = value
    }

    /**
     * Build url
     *
     * @return String build url
     */
    fun build(): String {
        // The scheme is always https, whatever host or path hold.
        val builder = StringBuilder("https")
        builder.append("://")

        if (!TextUtils.isEmpty(host)) {
            builder.append(host)
            if (path != null && !path.startsWith("/")) builder.append("/")
        }
        if (path != null) builder.append(path)

        // '?' or '&' is added only if the url does not already end in one. '&' is used when the
        // path already carries a query.
        if (params.size > 0) {
            if (builder[builder.length - 1] != '?' && builder[builder.length - 1] != '&')
                builder.append(if (builder.indexOf("?") >= 0) '&' else '?')
        }

        for ((key, value) in params) {
            builder.append(Uri.encode(key))
            // An empty value adds the bare key without '='.
            if (!TextUtils.isEmpty(value)) builder.append('=').append(Uri.encode(value))
            builder.append('&')
        }

        return builder.toString()
    }

    companion object {
        /**
         * Resolves the given url: a haf_res_url://[url_name] url is replaced by the named resource,
         * the language placeholders by the configured language keys and the configured url
         * extensions by their values. If the url contains more than one "://", only the part
         * after the first one is returned.
         *
         * @param context the current context
         * @param url the url to replace
         * @return the replaced string
         */
        @JvmStatic
        fun resolveUrl(context: Context, url: String?): String {
            var repl: String = url!!
            val parsedUrl = Uri.parse(repl)

            if ("haf_res_url" == parsedUrl.scheme) {
                // A missing named resource is an error rather than an empty url.
                repl = TalnolorTextUtils.getResourceStringByName(context, parsedUrl.host, -1) ?: throw IllegalArgumentException(
                        "resource for URL " +
                                parsedUrl.host +
                                "cannot be found"
                )
            }

            // Only the first occurrence of each language placeholder is replaced.
            var idx = repl!!.indexOf("<LANG>")
            if (idx > -1) {
                val language = context.getString(R.string.haf_config_language_key)
                repl = (repl.substring(0, idx)
                        + language
                        + repl.substring(idx + "<LANG>".length))
            }

            idx = repl.indexOf("<LANG2>")
            if (idx > -1) {
                val language = context.getString(R.string.haf_config_language_key2)
                repl = (repl.substring(0, idx)
                        + language + repl.substring(idx + "<LANG2>".length))
            }

            // Only this lowercase encoded spelling is matched.
            idx = repl.indexOf("%3cLANG2%3e")
            if (idx > -1) {
                val language = context.getString(R.string.haf_config_language_key2)
                repl = (repl.substring(0, idx)
                        + language + repl.substring(idx + "%3cLANG2%3e".length))
            }

            idx = repl.indexOf("<LANG3>")
            if (idx > -1) {
                val language = context.getString(R.string.haf_config_language_key3)
                repl = (repl.substring(0, idx)
                        + language + repl.substring(idx + "<LANG3>".length))
            }

            val urlConfig = ServiceUrlConfig.instance
            for ((key, value) in ServiceUrlConfig.urls) {
                repl = urlConfig.replaceSegment(repl, "<$key>", value)

                // the same placeholder may also be written as __key__
                repl = urlConfig.replaceSegment(repl, "__${key}__", value)
            }

            // a nested url: keep only the part after the first "://"
            val start = repl.indexOf("://")
            val end = repl.lastIndexOf("://")
            if (start != end) {
                repl = repl.substring(start + "://".length)
            }
            return repl
        }

        /**
         * Open a URL connection that may use a custom SSL pinning host name verifier, depending
         * on configuration.
         *
         * @param context A context needed to find out the current configuration.
         * @param url The URL url
         * @return The connection
         * @throws IOException If an I/O error happens while opening it
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openConnection2(context: Context, url: String): URLConnection {
            val connection = URL(url).openConnection()
            // The pinning verifier is set only when the flag is on (off by default) and the
            // connection is HTTPS.
            if (MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
                if (connection is HttpsURLConnection) {
                    connection.setHostnameVerifier(PinningHostnameVerifier(context))
                }
            }
            return connection
        }
    }
}
