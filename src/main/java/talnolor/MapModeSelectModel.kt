package talnolor

import androidx.annotation.DrawableRes

/**
 * Display data for a map mode.
 */
data class MapModeSelectModel(
    val id: String,
    val title: String,
    @DrawableRes
    val previewImage: Int,
    var selected: Boolean
)
