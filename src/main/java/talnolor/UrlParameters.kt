/*
 * Holds URL query parameters with an encoding option and prints their entries.
 */
package talnolor

class UrlParameters(
    values: Map<String, List<String>>,
    override val urlEncodingOption: QueryOptions
) : Parameters, CaseInsensitiveHeaders(true, values) {

    override fun toString(): String = "Parameters ${entries()}"
}
