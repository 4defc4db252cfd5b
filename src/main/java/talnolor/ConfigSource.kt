package talnolor

/**
 * Supplies a value on demand; factories hold one per dependency and read it when they build.
 */
interface ConfigSource<T> {
    fun get(): T
}
