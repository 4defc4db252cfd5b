package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * A value that views observe; it may be posted from any thread.
 */
open class ObservableValue<T> : MutableLiveData<T> {
    constructor() : super()

    constructor(value: T) : super(value)
}
