package talnolor

import java.io.Serializable

/**
 * An info text of a location, with the code of the remark it comes from.
 */
class Infotext(val code: String?, val text: String?) : Serializable
