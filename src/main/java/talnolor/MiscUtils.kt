/*
 * Static helpers. One writes a multimap of query parameters as an ampersand-joined string, and the
 * others build Lazy values for a chosen thread-safety mode.
 */
package talnolor

class MiscUtils(value: Int, start: Float, end: Float) {
    companion object {
        @JvmStatic
        fun writeQueryString(set: Set<MutableMap.MutableEntry<String, MutableList<String>>>, out: Appendable, option: QueryOptions) {
            val collection: MutableList<PairValue<String, String?>> = ArrayList()
            for ((key, values) in set) {
                val pairs: Collection<PairValue<String, String?>>
                val allPairs = ( collection as ArrayList )
                // A key with no values still emits one pair with a null value, so the key appears
                // in the output.
                if (values.isEmpty())
                    pairs = ProductUtils.singletonList( PairValue(key, null) )
                else {
                    pairs = ArrayList(values.size)
                    val iterator = values.iterator()
                    while (iterator.hasNext()) {
                        val value: String = iterator.next()
                        val pair = PairValue<String, String?>(key, value)
                        pairs.add(pair)
                    }
                }
                allPairs.addAll(pairs)
            }
            CollectionUtils.joinTo(collection, out, "&", null, null, 0, null, QueryParamFormatter(option), 60)
        }

        @JvmStatic
        fun <T> lazy(initializer: Function0<T>): Lazy<T> = kotlin.lazy(initializer)

        @JvmStatic
        fun <T> lazyWithMode(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> kotlin.lazy(initializer)
            LazyThreadSafetyMode.PUBLICATION -> kotlin.lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
            LazyThreadSafetyMode.NONE -> LazyValue(initializer)
        }
    }
}
