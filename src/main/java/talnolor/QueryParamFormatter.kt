/*
 * Formats a name/value pair as "name=value", or only "name" when the value is null, URL-encoding
 * name and value each only if the options ask for it.
 */
package talnolor

import io.ktor.http.encodeURLParameter

class QueryParamFormatter(val options: QueryOptions) : Function1<PairValue<String, String?>, String> {
    override fun invoke(it: PairValue<String, String?>): String {
        var sb = if (options.encodeNames) {
            it.first.encodeURLParameter(true)
        } else {
            it.first
        }

        it.second?.let { value ->
            val v = value.toString()
            sb += "=" + if (options.encodeValues) v.encodeURLParameter(true) else v
        }
        return sb
    }
}
