package talnolor

/**
 * The view models name their observable values under this name too.
 */
typealias MutableValueLiveData<T> = ObservableValue<T>
