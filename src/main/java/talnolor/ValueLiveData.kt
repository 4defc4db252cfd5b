package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData whose value is set directly, optionally starting with an initial value.
 */
open class ValueLiveData<T> : MutableLiveData<T> {
    constructor() : super()

    constructor(value: T) : super(value)
}
