package talnolor

import androidx.lifecycle.MutableLiveData

/**
 * LiveData whose value can be set and posted from outside.
 */
open class SettableLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)
}
