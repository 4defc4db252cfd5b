package de.talnolor.ui.view

import android.content.Context

/**
 * Built only from code, so no XML attributes are ever read.
 */
open class ShowPermissionButton(context: Context) : SettingsButton(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
