/*
 * Decides when to show a contact-permission prompt, using three string values in the "firststart"
 * settings map: a close timestamp, a permanent-dismiss flag and an app start count.
 * setUserClosedPermissionInfo writes the first two. shouldCountAppStarts tells callers whether to
 * increment the count, and shouldShowContactPermissionView reads all three.
 */
package de.talnolor.utils

import android.Manifest
import android.content.Context

import talnolor.AppHelpers
import talnolor.SettingsRegistry
import talnolor.UserSettings

class ContactPermissionUtils {
    companion object {
        const val CONTACTS_PERMISSION_APP_START_COUNT = "contacts_permission_app_start_count"

        fun needsContactPermission(context: Context): Boolean {
            return PermissionUtils.requiresPermission(
                context,
                Manifest.permission.READ_CONTACTS
            ) && !AppUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)
        }

        fun setUserClosedPermissionInfo(positiveClick: Boolean) {
            val settings = SettingsRegistry.getMap("firststart") as UserSettings
            // A first close, or any positive click, stores the current time. A negative close
            // after a timestamp already exists sets the flag "1", which stops both the counting
            // and the showing.
            if (settings.getString("contacts_permission_dialog_closed_by_user_date", null) != null
                && !positiveClick
            ) {
                settings.put(
                    "contacts_permission_dialog_closed_by_user",
                    "1"
                )
            } else {
                settings.put(
                    "contacts_permission_dialog_closed_by_user_date",
                    System.currentTimeMillis().toString()
                )
            }
        }

        fun shouldCountAppStarts(context: Context): Boolean {
            if (!needsContactPermission(context)) return false
            val settings = SettingsRegistry.getMap("firststart") as UserSettings
            val alreadySawView = "1" == settings.getString(
                "contacts_permission_dialog_closed_by_user", null
            )
            val closedTimestamp = settings.getString("contacts_permission_dialog_closed_by_user_date", null)
            return !alreadySawView && closedTimestamp != null
        }

        fun shouldShowContactPermissionView(): Boolean {
            val settings = SettingsRegistry.getMap("firststart") as UserSettings
            val alreadySawView = "1" == settings.getString(
                "contacts_permission_dialog_closed_by_user", null
            )
            if (alreadySawView) return false
            // Missing values default to -1. Stored values must be numeric, or toInt and toLong
            // throw NumberFormatException.
            val startCount = settings.getString(CONTACTS_PERMISSION_APP_START_COUNT, null)?.toInt() ?: -1
            val closedTimestamp = settings.getString("contacts_permission_dialog_closed_by_user_date", null)?.toLong() ?: -1L
            val longTimeAgo = 1000L * 60L * 60L * 24 * 30 // ~ 30 days
            // The prompt shows if it was never closed, or if more than 30 days (2,592,000,000 ms)
            // have passed since closing and at least 10 starts were counted. For example, a close
            // 31 days ago with 12 starts shows the prompt, while the same close with 9 starts does
            // not.
            val shouldShowWithCountAndTime = closedTimestamp == -1L
                || (System.currentTimeMillis() - closedTimestamp > longTimeAgo && startCount >= 10)
            return shouldShowWithCountAndTime && !alreadySawView
        }
    }
}
