/*
 * Headline entry whose title and colour are resource ids, resolved when the drawer builds its row;
 * the drawer gives it no click listener.
 */
package de.talnolor.app.menu.entries

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources

/**
 * A headline between side drawer entries; it opens nothing.
 */
class HeadlineEntry(
    tag: String,
    priority: Int,
    backgroundColor: Int,
    val title: Int,
    val textColor: Int
) : NavigationMenuEntry(tag, priority, backgroundColor), TextualMenuEntry {

    override fun getTitle(context: Context): String = context.getString(title)

    /**
     * A textColor of 0 yields null, the default colour.
     */
    override fun getTitleTextColor(context: Context): ColorStateList? =
        if (textColor != 0) AppCompatResources.getColorStateList(context, textColor) else null
}
