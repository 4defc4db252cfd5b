package de.talnolor.data.more

/**
 * An entry of the "more" screen. title, desc and icon name resources. The entry opens the URL in
 * the setting named actionTarget, or else the string resource named actionTargetRes.
 */
data class MoreScreenItem(
    val title: String = "",
    val desc: String = "",
    val icon: String? = null,
    val actionTarget: String? = null,
    val actionTargetRes: String? = null
)
