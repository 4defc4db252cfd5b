package de.talnolor.app.menu.entries

import android.content.Context
import android.content.res.ColorStateList

/**
 * An entry that shows a title.
 */
interface TextualMenuEntry {
    fun getTitle(context: Context): String

    /**
     * @return the title's colour, or null for the menu's default
     */
    fun getTitleTextColor(context: Context): ColorStateList?
}
