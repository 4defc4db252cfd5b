package talnolor

/**
 * The request params view models name their observable params holder under this name too.
 */
typealias Params<T> = ObservableParams<T>
