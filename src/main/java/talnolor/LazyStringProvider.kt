/*
 * Looks up the key through getPref on every call, without caching the result.
 */
package talnolor

class LazyStringProvider(private val key: String) : () -> String? {
    override fun invoke(): String? {
        return getPref(key)
    }
}
