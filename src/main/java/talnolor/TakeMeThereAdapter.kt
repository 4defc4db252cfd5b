package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.ui.view.DialCenterView
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.utils.LocationUtils

/**
 * Views of the kids planner's dial: [slotCount] take-me-there slots (the stored items in their
 * order, empty slots after them), then the centre view, which stands for the current position.
 * Each view's tag is the location it stands for (null for an empty slot), which the drag-and-drop
 * layout hands on when the avatar is dragged from one view onto another.
 */
class TakeMeThereAdapter(context: Context?, maxItemCount: Int) : BaseAdapter() {

    interface ClickListener {
        fun onEmptySlotClick()

        fun onItemClick(item: TakeMeThereItem?)
    }

    val slotCount: Int = maxItemCount

    /** The stored items; only the first [slotCount] are shown. */
    var items: MutableList<TakeMeThereItem> = ArrayList()

    /** Told when a slot is tapped; without one, taps do nothing. */
    var clickListener: ClickListener? = null

    /** Slots first, then the centre view. */
    override fun getCount(): Int = slotCount + 1

    override fun getItem(position: Int): TakeMeThereItem? = if (position < slotCount) items.getOrNull(position) else null

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position >= slotCount) {
            return DialCenterView(parent.context).apply {
                val currentPosition = LocationUtils.createCurrentPosition(parent.context)
                setTitle(currentPosition.name)
                tag = currentPosition
            }
        }
        val item = getItem(position)
        return DialTakeMeThereItemView(parent.context).apply {
            setItem(item)
            tag = item?.location
            setOnClickListener {
                val listener = clickListener ?: return@setOnClickListener
                if (item == null) listener.onEmptySlotClick() else listener.onItemClick(item)
            }
        }
    }
}
