package talnolor

import androidx.lifecycle.Observer

/**
 * Hands actions of a map's view model to its map screen: the view model holds no screen, and
 * some actions need one (its views, its navigation). The screen's [callback] runs them.
 */
class ActionHandler(private val callback: Observer<Any?>) {

    /** Runs [action] on the screen. */
    fun handle(action: Any?) {
        callback.onChanged(action)
    }
}
