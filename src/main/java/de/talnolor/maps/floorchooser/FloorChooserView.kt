package de.talnolor.maps.floorchooser

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The floor (level) chooser at the side of an indoor map: one entry per floor of the shown
 * building, the selected one marked. It is visible only while there are two or more floors.
 */
open class FloorChooserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Gets the floor the user picked. */
    fun interface OnFloorSelectedListener {
        fun onFloorSelected(floor: String)
    }

    val floorListeners: MutableList<OnFloorSelectedListener> = CopyOnWriteArrayList()

    /** The floors shown, top floor first. */
    var floors: List<String> = emptyList()
        private set

    var selectedFloor: String? = null
        private set

    init {
        orientation = VERTICAL
        visibility = View.GONE
    }

    /** Shows the floors [floorData] holds for the lifetime of [owner]. */
    fun setup(floorData: LiveData<List<String>?>, owner: LifecycleOwner) {
        floorData.observe(owner) { setFloors(it ?: emptyList()) }
    }

    fun setFloors(newFloors: List<String>) {
        floors = newFloors
        if (selectedFloor !in newFloors) {
            selectedFloor = null
        }
        removeAllViews()
        for (floor in newFloors) {
            addView(TextView(context).apply {
                text = floor
                isSelected = floor == selectedFloor
                setOnClickListener { selectFloor(floor) }
            })
        }
        visibility = if (newFloors.size < 2) View.GONE else View.VISIBLE
    }

    /** Marks [floor] as selected and tells the listeners. */
    fun selectFloor(floor: String) {
        selectedFloor = floor
        for (i in 0 until childCount) {
            val child = getChildAt(i) as TextView
            child.isSelected = child.text == floor
        }
        for (listener in floorListeners) {
            listener.onFloorSelected(floor)
        }
    }
}
