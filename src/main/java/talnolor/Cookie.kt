package talnolor

/**
 * Represents an HTTP Cookie.
 * @property name the name of the cookie
 * @property encoding the [CookieEncoding] used for [value]
 * @property maxAge the Max-Age of the cookie
 * @property domain the domain of the cookie
 * @property path the path of the cookie
 * @property secure the secure flag of the cookie
 * @property httpOnly the httpOnly flag of the cookie
 * @property extensions map of additional attributes of this cookie
 */
data class Cookie(
    val name: String,
    val value: String,
    val encoding: CookieEncoding,
    val maxAge: Int,
    val expires: GmtDate?,
    val domain: String?,
    val path: String?,
    val secure: Boolean,
    val httpOnly: Boolean,
    val extensions: Map<String, String>
)
