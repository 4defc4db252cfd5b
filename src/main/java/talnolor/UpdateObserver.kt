/*
 * A change listener that ignores the new value and simply runs the update callback.
 */
package talnolor

class UpdateObserver<T>(private val update: () -> Unit): ValueChangedListener<T> {
    override fun onChanged(value: T) = update()
}
