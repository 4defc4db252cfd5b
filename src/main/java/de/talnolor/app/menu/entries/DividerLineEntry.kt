package de.talnolor.app.menu.entries

import android.content.res.ColorStateList

/**
 * A divider line between side drawer entries.
 */
class DividerLineEntry(tag: String, priority: Int, val color: ColorStateList) : NavigationMenuEntry(tag, priority)
