/*
 * Navigation action for the more menu. createScreen returns null by default, so only implementers
 * that override it supply a screen.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity

import de.talnolor.app.menu.NavigationAction

import talnolor.TalnolorScreen as Screen

interface MoreScreenAction : NavigationAction {
    fun createScreen(activity: FragmentActivity): Screen? {
        return null
    }
}
