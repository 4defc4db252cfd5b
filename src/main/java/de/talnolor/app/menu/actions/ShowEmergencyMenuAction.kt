/*
 * Menu action that takes its title and icon from EmergencyContacts and, when selected, runs that
 * action on the context the provider returns.
 */
package de.talnolor.app.menu.actions

import android.app.Activity
import android.content.Context
import de.talnolor.app.menu.navigationactions.EmergencyContacts
import de.talnolor.spf.R
import talnolor.MenuAction

/**
 * Menu action that opens the emergency contacts.
 */
class ShowEmergencyMenuAction(private val provider: ContextProvider) : MenuAction(R.id.emergency_menu_item) {
    interface ContextProvider {
        fun getContext(): Context
    }

    init {
        setTitleResId(EmergencyContacts.title)
        setIconResId(EmergencyContacts.icon)
    }

    /**
     * When that context is not an Activity, nothing happens.
     */
    override fun execute() {
        (provider.getContext() as? Activity)?.let { EmergencyContacts.execute(it) }
    }
}
