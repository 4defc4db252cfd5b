package de.talnolor.ui.view

import android.content.Context
import de.talnolor.utils.PermissionUtils
import talnolor.PermissionItem

/**
 * Built only from code, so no XML attributes are ever read.
 */
open class ShowPermissionButton(context: Context) : SettingsButton(context) {

    /** Shows the item's status text for [state]: granted and limited as active, any other as denied; null leaves it. */
    fun setPermissionState(item: PermissionItem, state: PermissionUtils.PermissionGroupState?) {
        when (state) {
            null -> {}
            PermissionUtils.PermissionGroupState.GRANTED -> setStatus(item.grantedStatus, true)
            PermissionUtils.PermissionGroupState.LIMITED -> setStatus(item.limitedStatus, true)
            else -> setStatus(item.deniedStatus, false)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
