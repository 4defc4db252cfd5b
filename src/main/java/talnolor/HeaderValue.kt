package talnolor

/**
 * A header value together with its parameters.
 */
data class HeaderValue(
    val value: String,
    val params: List<HeaderValueParam>
) {
    /**
     * A missing, non-numeric or out-of-range q never throws here.
     */
    init {
        // The "q" parameter is parsed and checked to lie within 0..1; the result is not kept
        params.find { it.name == "q" }?.value?.toDoubleOrNull()?.takeIf { it in 0.0..1.0 }
    }
}
