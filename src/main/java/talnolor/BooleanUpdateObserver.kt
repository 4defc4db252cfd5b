/*
 * Runs the given update callback on every change it observes, whatever the value or type.
 */
package talnolor

import androidx.lifecycle.Observer

class BooleanUpdateObserver(private val update: () -> Unit, private val type: Int) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        when (type) {
            0 -> update()
            else -> update()
        }
    }
}
