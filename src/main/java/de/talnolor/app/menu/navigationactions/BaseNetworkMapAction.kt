/*
 * Builds a network map screen, using the app config value stored under groupFilterKey as the group
 * prefix and passing the showGroupKey flag along as fragment arguments.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.annotation.DrawableRes

import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.NetworkMapFragment

open class BaseNetworkMapAction constructor(tag: String, titleRes: Int, @DrawableRes icon: Int, val groupFilterKey: String, val showGroupKey: Boolean) : DefaultStackNavigationAction(tag, titleRes, icon) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        // A missing config entry gives null, which is passed on as a null group prefix.
        val groupFilter = TalnolorAppConfig.instance.getString(groupFilterKey, null)
        return NetworkMapFragment().apply {
            arguments = Bundle().apply {
                putString("EXTRA_GROUP_PREFIX", groupFilter)
                putBoolean("EXTRA_SHOW_GROUPKEY", showGroupKey)
            }
        }
    }
}
