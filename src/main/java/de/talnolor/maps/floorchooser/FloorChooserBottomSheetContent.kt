package de.talnolor.maps.floorchooser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The floor chooser as the content of a bottom sheet: the floors of the shown building as a list,
 * the selected one marked; tapping a floor selects it in the [viewModel].
 */
open class FloorChooserBottomSheetContent : Fragment() {

    /** The floors and the selected floor, shared with the map through the activity. */
    class FloorViewModel : ViewModel() {
        val floors = MutableLiveData<List<String>?>()
        val selectedFloor = MutableLiveData<String?>()
    }

    val viewModel: FloorViewModel by lazy { ViewModelProvider(requireActivity()).get(FloorViewModel::class.java) }
    val adapter = FloorAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        viewModel.floors.observe(viewLifecycleOwner) {
            adapter.floors = it ?: emptyList()
            adapter.notifyDataSetChanged()
        }
        return list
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
