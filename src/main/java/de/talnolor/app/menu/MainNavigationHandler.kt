package de.talnolor.app.menu

import android.app.Activity
import android.content.Context

/**
 * Opens menu entries by their tag on the given activity, the way the side drawer and the bottom
 * navigation do; the home screen's shortcuts module uses it.
 */
class MainNavigationHandler(private val activity: Activity) {

    /**
     * An unknown tag does nothing.
     */
    fun performNavigation(context: Context, tag: String) {
        NavigationActionProvider.getAction(tag)?.execute(activity)
    }
}
