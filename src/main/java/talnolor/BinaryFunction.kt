package talnolor

/**
 * A function of two values, as the two-source multiMapLiveData takes it.
 */
typealias BinaryFunction<A, B, R> = (A, B) -> R
