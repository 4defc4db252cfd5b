package talnolor

class QueryParamFormatter(val options: QueryOptions) : Function1<PairValue, String> {
    override fun invoke(it: PairValue): String {
        // first must be a String. The result is "name" or "name=value", and a null value omits
        // "=".
        var sb = if (options.encodeNames) {
            StringEncoding.encode(
                it.first as String,
                true
            )
        } else {
            it.first as String
        }

        it.second?.let { value ->
            val v = value.toString()
            sb += "=" + if (options.encodeValues) StringEncoding.encode(
                v,
                true
            ) else v
        }
        return sb
    }
}
