/*
 * The base for entries that open a screen on the bottom stack. Subclasses only supply
 * createScreen, and populate wraps the new screen together with this action in a
 * StackNavigationViewChanger under the "bottom" key.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.talnolor.app.screennavigation.ScreenNavigation

import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.StackNavigationViewChanger

abstract class DefaultStackNavigationAction constructor(tag: String, @StringRes titleResId: Int, @DrawableRes
iconResId: Int) : StackNavigationAction(tag, titleResId, iconResId) {

    /**
     * populate calls this once per call to build the screen it adds.
     */
    abstract fun createScreen(activity: HostActivity): TalnolorScreen

    override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
        screenNavigation.add("bottom", StackNavigationViewChanger(this, createScreen(activity)))
    }
}
