package de.talnolor.maps.floorchooser

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The floor chooser as the content of a bottom sheet: the floors of the shown building as a list,
 * the selected one marked; tapping a floor selects it in [viewModel].
 */
open class FloorChooserBottomSheetContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The floors and the selected floor. */
    class FloorViewModel {
        val floors = MutableLiveData<List<String>?>()
        val selectedFloor = MutableLiveData<String?>()
    }

    var viewModel = FloorViewModel()
    val adapter = FloorAdapter()

    init {
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        addView(list)
    }

    inner class FloorAdapter : RecyclerView.Adapter<FloorAdapter.Holder>() {
        var floors: List<String> = emptyList()
        var selectedFloor: String? = null

        inner class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(TextView(parent.context))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val floor = floors[position]
            holder.textView.text = floor
            holder.textView.isSelected = floor == selectedFloor
            holder.textView.setOnClickListener { viewModel.selectedFloor.value = floor }
        }

        override fun getItemCount(): Int = floors.size
    }
}
