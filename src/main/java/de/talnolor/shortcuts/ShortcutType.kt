package de.talnolor.shortcuts

import de.talnolor.data.takemethere.TakeMeThereItem
import talnolor.RequestParams

/**
 * The kinds of app shortcuts to a search the user made: a connection search, a departure board or
 * a connection to one of the user's take-me-there places. The name is stored in the shortcut's
 * intent ("de.talnolor.android.dynamicshortcut.type") and read back with [valueOf].
 */
enum class ShortcutType {
    CONNECTION,
    STATION_TABLE,
    TAKE_ME_THERE;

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
