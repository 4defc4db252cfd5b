package de.talnolor.app.screennavigation

import androidx.fragment.app.FragmentActivity
import talnolor.TalnolorScreen

/**
 * Told by the screen navigation whenever the screens in the host's areas changed.
 */
interface ScreenNavigationPlugin {
    /**
     * @param mainScreen the screen now shown in the main area, or null
     */
    fun onScreenChanged(activity: FragmentActivity, navigation: ScreenNavigation, mainScreen: TalnolorScreen?)
}
