package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

/** LiveData transformations that take a [ValueMapper]. */
object LiveDataTransformations {
    /** A LiveData holding [mapper]'s result for each value of [source], computed on the main thread. */
    @JvmStatic
    fun <X, Y> map(source: LiveData<X>, mapper: ValueMapper<X, Y>): LiveData<Y> =
        Transformations.map(source) { mapper.apply(it) }
}
