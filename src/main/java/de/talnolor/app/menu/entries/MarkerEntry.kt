package de.talnolor.app.menu.entries

import android.content.res.ColorStateList

/**
 * A side drawer entry that can show a marker (badge), e.g. for unread push messages.
 */
class MarkerEntry(
    tag: String,
    priority: Int,
    backgroundColor: Int,
    title: Int,
    textColor: Int,
    icon: Int,
    iconColor: ColorStateList?,
    clickable: Boolean,
    val markerType: Int,
    var markerVisible: Boolean
) : DefaultEntry(tag, priority, backgroundColor, title, textColor, icon, iconColor, clickable)
