package de.talnolor.shortcuts

import android.content.Context
import android.content.pm.ShortcutInfo
import de.talnolor.data.takemethere.TakeMeThereItem
import talnolor.StationTableParams
import talnolor.RequestParams
import talnolor.AbstractRequestParams
import talnolor.ShortcutLaunchData

/**
 * The kinds of app shortcuts to a search the user made: a connection search, a departure board or
 * a connection to one of the user's take-me-there places. The name is stored in the shortcut's
 * intent ("de.talnolor.android.dynamicshortcut.type") and read back with [valueOf].
 */
enum class ShortcutType {
    CONNECTION,
    STATION_TABLE,
    TAKE_ME_THERE;

    /**
     * Sets the label and the intent of [candidate]'s shortcut: it opens the stored search, now,
     * and starts it. False when the stored request doesn't fit this type or has no name to show.
     */
    fun applyTo(context: Context, candidate: ShortcutCandidate, builder: ShortcutInfo.Builder): Boolean {
        val request = try {
            AbstractRequestParams.fromString(candidate.requestData)
        } catch (e: Exception) {
            return false
        }
        val data = if (this == STATION_TABLE) {
            ShortcutLaunchData(request as? StationTableParams ?: return false)
        } else {
            ShortcutLaunchData(request as? RequestParams ?: return false)
        }
        data.shortcutType = name
        data.shortcutKey = candidate.key
        data.useCurrentTime = true
        data.autoRequest = true
        val label = try {
            data.sourceName
        } catch (e: NullPointerException) {
            null
        }
        if (label.isNullOrEmpty()) {
            return false
        }
        builder.setShortLabel(label).setIntent(data.createIntent(context))
        return true
    }

    companion object {
        /**
         * The key of a connection shortcut: its destination, as location string, or null without
         * destination. A shortcut only keeps the destination, so searches to the same place share
         * the key.
         */
        @JvmStatic
        fun keyFor(params: RequestParams): String? = params.target?.getLocationAsString()

        /**
         * The key of a take-me-there shortcut: the place's location, as for [keyFor], or its id
         * while it has no location.
         */
        @JvmStatic
        fun createKey(item: TakeMeThereItem): String = item.location?.getLocationAsString() ?: "takemethere:" + item.id
    }
}
