/*
 * Maps each notice type to a Notice with a fixed icon and message text, plus a clickable action
 * text for some types.
 */
package talnolor

import de.talnolor.android.R

/**
 * Generates notice objects based on the type.
 */
internal object NoticeFactory {

    @JvmStatic
    fun createNotice(type: NoticeType): Notice {
        // This when is an expression over the enum, so a new NoticeType needs a branch here to
        // compile.
        return when (type) {
            NoticeType.LOCATION_START_SET -> Notice(
                type,
                R.drawable.haf_location_search_notice_select_location,
                de.talnolor.spf.R.string.haf_map_planner_location_hint_start_no_target
            )

            // Unlike the start hint, the target hint adds an action text and is clickable.
            NoticeType.LOCATION_TARGET_SET -> Notice(
                type,
                R.drawable.haf_location_search_notice_select_location,
                de.talnolor.spf.R.string.haf_map_planner_location_hint_target_no_start,
                actionStringResId = de.talnolor.spf.R.string.haf_map_planner_location_hint_allow_location,
                isClickable = true
            )

            // Follows the same clickable-action pattern, with a permission placeholder icon.
            NoticeType.CONTACT_PERMISSION -> Notice(
                type,
                R.drawable.haf_permission_contact_placeholder,
                de.talnolor.spf.R.string.haf_contact_permission_question,
                actionStringResId = de.talnolor.spf.R.string.haf_contact_permission_learn_more,
                isClickable = true,
            )
        }
    }
}
