package talnolor

class MiscUtils(value: Int, start: Float, end: Float) {
    companion object {
        @JvmStatic
        fun writeQueryString(set: Set<MutableMap.MutableEntry<String, MutableList<String>>>, out: Appendable, option: QueryOptions) {
            val collection: MutableList<PairValue<String, String?>> = ArrayList()
            for ((key, list) in set) {
                val list2: Collection<PairValue<String, String?>>
                val value = ( collection as ArrayList )
                // A key with no values still yields one pair with a null value.
                if (list.isEmpty())
                    list2 = ProductUtils.singletonList( PairValue(key, null) )
                else {
                    // Each value becomes its own pair, so a -> [1, 2] gives (a, 1) and (a, 2).
                    list2 = ArrayList(list.size)
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val value2: String = iterator.next()
                        val pair = PairValue<String, String?>(key, value2)
                        list2.add(pair)
                    }
                }
                value.addAll(list2)
            }
            // All pairs are joined with "&" and formatted by QueryParamFormatter with the given
            // options.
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
