package talnolor

/** Maps one value to another, e.g. the value of a [androidx.lifecycle.LiveData] in [LiveDataTransformations.map]. */
fun interface ValueMapper<in I, out O> {
    fun apply(value: I): O
}
