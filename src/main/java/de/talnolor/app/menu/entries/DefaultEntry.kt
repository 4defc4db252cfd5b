/*
 * Side drawer entry whose title, title colour and icon are resource ids, resolved against the
 * given context each time TalnolorDrawerProvider builds a row.
 */
package de.talnolor.app.menu.entries

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * An entry of the side drawer: title and icon as resources.
 */
open class DefaultEntry(
    tag: String,
    priority: Int,
    backgroundColor: Int,
    val title: Int,
    val textColor: Int,
    val icon: Int,
    val iconColor: ColorStateList?,
    val clickable: Boolean
) : NavigationMenuEntry(tag, priority, backgroundColor), TextualMenuEntry, IconizedMenuEntry {

    override fun getTitle(context: Context): String = context.getString(title)

    /**
     * A textColor of 0 means no colour resource, so null leaves the menu's default colour.
     */
    override fun getTitleTextColor(context: Context): ColorStateList? =
        if (textColor != 0) AppCompatResources.getColorStateList(context, textColor) else null

    /**
     * An icon of 0 gives no drawable, so the row shows no icon.
     */
    override fun getIcon(context: Context): Drawable? =
        if (icon != 0) AppCompatResources.getDrawable(context, icon) else null
}
