package talnolor

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import de.talnolor.spf.R
import de.talnolor.ui.view.HorizontalSwipeLayout

/**
 * Rows of the profile selection (ProfileListFragment): one row per stored profile of the
 * [ProfileRepository], the active one checked. Each row carries its profile as tag
 * R.id.tag_profile and hands clicks, long clicks and swipes to the given listeners.
 */
class ProfileListAdapter(
    private val context: Context,
    private val clickListener: View.OnClickListener,
    private val longClickListener: View.OnLongClickListener,
    private val swipeListener: HorizontalSwipeLayout.OnSwipeListener
) : BaseAdapter() {

    /** The profile shown as active; setting it redraws the rows. */
    var activeProfile: ConnectionProfile? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val profiles: List<ConnectionProfile>
        get() = ProfileRepository.getRepository().profiles.value ?: emptyList()

    override fun getCount(): Int = profiles.size

    override fun getItem(position: Int): ConnectionProfile = profiles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? HorizontalSwipeLayout ?: HorizontalSwipeLayout(context).apply {
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
            addView(CheckedTextView(context).apply {
                setPadding(padding, padding, padding, padding)
                setCheckMarkDrawable(android.R.drawable.radiobutton_off_background)
            })
        }
        val profile = getItem(position)
        val text = row.getChildAt(0) as CheckedTextView
        text.text = profile.name
        val active = activeProfile != null && activeProfile == profile
        text.isChecked = active
        text.setCheckMarkDrawable(if (active) android.R.drawable.radiobutton_on_background else android.R.drawable.radiobutton_off_background)
        row.setTag(R.id.tag_profile, profile)
        row.setOnClickListener(clickListener)
        row.setOnLongClickListener(longClickListener)
        row.setOnSwipeListener(swipeListener)
        return row
    }
}
