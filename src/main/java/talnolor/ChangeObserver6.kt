/*
 * Passes each changed value to the callback, cast to Float? for kind 0 and to LocationRequest2?
 * otherwise.
 */
package talnolor

class ChangeObserver6(val callback: UnaryFunction<Any?, Unit>, val kind: Int) : ValueChangedListener<Any?>  {
    override fun onChanged(obj: Any?) {
        when(kind){
            0 -> callback.invoke(obj as Float?)
            else -> callback.invoke(obj as LocationRequest2?)
        }
    }

}
