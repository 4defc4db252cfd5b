package talnolor

/**
 * The result of a load; [data] is null while there is none.
 */
open class ResultState<T>(val data: T?)
