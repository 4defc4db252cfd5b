package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * LiveData holding a state that its owner sets (setValue on the main thread, postValue from
 * others); it may start with a value.
 */
open class StateLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)
}
