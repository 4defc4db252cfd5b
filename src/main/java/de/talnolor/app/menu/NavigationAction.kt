package de.talnolor.app.menu

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import talnolor.ScreenNavigationProvider
import talnolor.TalnolorViewHost

/**
 * An entry of the app's menus (side drawer, bottom navigation, more screen), found by its tag.
 */
interface NavigationAction {
    val tag: String

    @get:StringRes
    val title: Int

    @get:DrawableRes
    val icon: Int

    /**
     * Optional key of the entry, e.g. to check whether it is enabled.
     */
    val key: String?
        get() = null

    val hasBadge: Boolean

    /**
     * Runs the action on the screen navigation of the given activity, when it has one.
     */
    fun execute(activity: Activity) {
        val navigation = (activity as? ScreenNavigationProvider)?.screenNavigation ?: return
        execute(activity as ComponentActivity, navigation)
    }

    /**
     * Runs the action, e.g. shows its screen stack. Actions that only work on an activity override
     * [execute] with the activity alone.
     */
    fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
    }
}
