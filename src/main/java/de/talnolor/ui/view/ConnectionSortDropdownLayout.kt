/*
 * Lets the user pick one of the view model's connection sort modes from a spinner and writes the
 * choice back to the view model. Call setViewModel once the view exists. It wires an adapter that
 * renders each mode's HTML name and a listener that sets sortType and logs a tracking event. It
 * then preselects the mode from the stored app setting.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.AppSettingsManager
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.tracking.Webbug
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.setVisible
import talnolor.ConnectionOverviewViewModel
import java.util.Locale

class ConnectionSortDropdownLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val sortSpinner: Spinner?

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.haf_view_dropdown_sort, this, true) as ViewGroup
        // The spinner is kept nullable, and every later use is null-checked, so a layout without
        // it leaves the dropdown inert.
        sortSpinner = content.findViewById(de.talnolor.spf.R.id.spinner_selected_sort_variant)
    }

    fun setViewModel(viewModel: ConnectionOverviewViewModel) {
        val adapter = SortModeAdapter(context, viewModel)
        sortSpinner?.let {
            it.adapter = adapter
            adapter.setDropDownViewResource(R.layout.haf_spinner_dropdown_item)
            it.onItemSelectedListener = SortSelectedListener(viewModel)
            // Selects the mode whose type equals the saved setting. With no match, the spinner
            // keeps its default position.
            val type = AppSettingsManager.getInstance().connectionSortType
            viewModel.state.sortModes.forEachIndexed { index, sortItem ->
                if (type == sortItem.type) {
                    it.setSelection(index)
                }
            }
        }
        // With one mode or none there is nothing to choose, so the whole layout is hidden.
        setVisible(viewModel.state.sortModes.size > 1)
    }

    class SortModeAdapter(context: Context, private val viewModel: ConnectionOverviewViewModel) :
        ArrayAdapter<ConnectionSortMode>(context, R.layout.haf_spinner_item, viewModel.state.sortModes) {

        /**
         * The count is read from the view model's state on every call.
         */
        override fun getCount(): Int {
            return viewModel.state.sortModes.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Both the dropdown row and the closed spinner reuse a recycled view of the right type
            // when one is given, and render the mode name as HTML.
            val view = (convertView as? CheckedTextView) ?: LayoutInflater.from(context)
                .inflate(R.layout.haf_spinner_dropdown_item, parent, false) as CheckedTextView
            view.text = TalnolorTextUtils.fromHtml(viewModel.state.sortModes[position].name)
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = (convertView as? TextView) ?: LayoutInflater.from(context)
                .inflate(R.layout.haf_spinner_item, parent, false) as TextView
            view.text = TalnolorTextUtils.fromHtml(viewModel.state.sortModes[position].name)
            return view
        }
    }

    class SortSelectedListener(private val viewModel: ConnectionOverviewViewModel) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position indexes the same sortModes list the adapter displays.
            val mode = viewModel.state.sortModes[position]
            viewModel.sortType = mode.type
            Webbug.trackEvent(
                "tripplanner-overview-sortmode-used",
                Webbug.Param("type", mode.type.name.lowercase(Locale.getDefault()).replace(Regex("_"), "-")),
            )
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }
}
