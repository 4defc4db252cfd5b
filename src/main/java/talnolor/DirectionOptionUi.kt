/*
 * Builds the station-table option views and adds its own direction row. The row has a text input
 * that opens whatever clickListener holds and a delete button that clears the chosen directions
 * through the shared view model. Every other option type is passed to the base builder, both when
 * views are added and when options are reset.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup

class DirectionOptionUi constructor(context: Context, viewModel: RequestParamsViewModel<StationTableParams>, lifecycleOwner: LifecycleOwner, uiGroup: OptionUiGroup) : RequestOptionsViewBuilder<StationTableParams>(context, lifecycleOwner, uiGroup, viewModel) {
    /**
     * Read only while addOption inflates the direction row, so it must be set before the options
     * are built; assigning it later does not reach an input that already exists.
     */
    @JvmField
    var clickListener: View.OnClickListener? = null

    override fun addOption(layout: ViewGroup, definition: OptionUiDefinition) {
        if (OptionUiDefinition.Type.DIRECTION == definition.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.haf_option_direction, layout, false) as ViewGroup
            val input = view.findViewById<TextView>(de.talnolor.spf.R.id.input_direction)
            input?.let { clickListener?.let { listener -> it.setOnClickListener(listener) } }
            val deleteButton = view.findViewById<View>(de.talnolor.spf.R.id.button_direction_delete)
            deleteButton?.setOnClickListener(DeleteClickListener())
            observeOptions(DirectionOptionObserver(input, this, deleteButton, 2))
            layout.addView(view)
        } else {
            super.addOption(layout, definition)
        }
    }

    override fun resetOption(definition: OptionUiDefinition, params: StationTableParams) {
        when (definition.type) {
            OptionUiDefinition.Type.DIRECTION -> params.directions = null
            else -> super.resetOption(definition, params)
        }
    }

    inner class DeleteClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            viewModel.modifyParams { params: StationTableParams -> params.directions = null }
        }
    }
}
