/*
 * Bottom navigation entry that holds its title and drawable already resolved, so only the colour
 * is read from resources. modifyEntry replaces one with a copy that has a new title.
 */
package de.talnolor.app.menu.entries

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * An entry of the bottom navigation: a resolved title and icon.
 */
class SimpleEntry(
    tag: String,
    priority: Int,
    backgroundColor: Int,
    val title: String,
    val textColor: Int,
    val iconDrawable: Drawable?
) : NavigationMenuEntry(tag, priority, backgroundColor), TextualMenuEntry, IconizedMenuEntry {

    override fun getTitle(context: Context): String = title

    /**
     * A textColor of 0 gives null, the default colour.
     */
    override fun getTitleTextColor(context: Context): ColorStateList? =
        if (textColor != 0) AppCompatResources.getColorStateList(context, textColor) else null

    override fun getIcon(context: Context): Drawable? = iconDrawable
}
