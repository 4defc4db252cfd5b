@file:JvmName("MultiMapLiveDataKt")

package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData

/**
 * This live data combined with another, like the two-source multiMapLiveData in LiveDataUtils.kt.
 */
@JvmName("multiMapLiveDataWith")
fun <A, B, R> LiveData<A>.multiMapLiveData(other: LiveData<B>, combine: (A?, B?) -> R): LiveData<R> =
    multiMapLiveData(this, other, combine)
