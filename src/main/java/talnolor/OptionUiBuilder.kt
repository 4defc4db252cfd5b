/*
 * Builds the connection-option views for three option types (via list, anti-via list and line
 * filter) and resets those options, handing every other type to the RequestOptionsViewBuilder base
 * class. For each view, addOption inflates it and wires per-slot click listeners that change
 * RequestParams through viewModel.modifyParams. It then registers an observer through
 * observeOptions and adds the view to the layout last. resetOption edits the same RequestParams
 * fields that those listeners change.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaListView

class OptionUiBuilder(
    context: Context,
    viewModel: ConnectionRequestParamsViewModel,
    lifecycleOwner: LifecycleOwner,
    rootUiGroup: OptionUiGroup
) :
    RequestOptionsViewBuilder<RequestParams>(context, lifecycleOwner, rootUiGroup, viewModel) {

    /**
     * Declared as a fun interface, so a Kotlin lambda can be assigned to the callback properties
     * below.
     */
    fun interface IndexCallback {
        fun onIndex(index: Int)
    }

    var viaCallback: IndexCallback? = null
    var antiViaCallback: IndexCallback? = null
    var lineFilterCallback: IndexCallback? = null
    var lineFilterClickListener: View.OnClickListener? = null


    override fun resetOption(uiDefinition: OptionUiDefinition, requestParams: RequestParams) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.VIA -> {
                requestParams.clearVias()
            }
            OptionUiDefinition.Type.ANTI_VIA -> {
                // Slots are set to null in place rather than removed, so the anti-via array keeps
                // its length and the slot indices used by the list listeners stay valid.
                requestParams.antiVias.indices.forEach { index -> requestParams.antiVias[index] = null }
            }
            OptionUiDefinition.Type.LINE_FILTER -> {
                requestParams.lineFilter = null
                // Both line-filter fields are reset together, so no filter value stays behind
                // while allLines is true.
                requestParams.allLines = true
            }
            else -> super.resetOption(uiDefinition, requestParams)
        }
    }

    override fun addOption(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.VIA -> {
                // A maximum of 0 suppresses the via list entirely: no view is inflated, no
                // listener or observer is registered and nothing is added.
                val maxVias = TalnolorAppConfig.instance.getMaxVias()

                if (maxVias != 0) {
                    // attachToRoot is false, so the parent only supplies layout params; the view
                    // is attached by addView at the end of this branch.
                    val vialistLayout = LayoutInflater.from(context).inflate(
                        de.talnolor.android.R.layout.haf_option_vialist, layout, false
                    ) as ViewGroup

                    val viaList: ViaListView = vialistLayout.findViewById(de.talnolor.spf.R.id.via_list)

                    viaList.setMaxVias(maxVias)

                    // Each slot gets its own listeners. With maxVias 3, slots 0, 1 and 2 each get
                    // a via click, a duration click and a clear listener bound to that index.
                    for (index in 0 until maxVias) {
                        viaList.setViaClickListener(index, IndexClickListener(this, index))
                        viaList.setDurationClickListener(index, IndexedClickListener(this, index, 2))
                        viaList.setViaDeleteListener(index, ViaClearListener(index))
                    }

                    val infoView: TextView? = vialistLayout.findViewById(de.talnolor.spf.R.id.text_via_address_info)

                    infoView?.apply {
                        // The info text is made visible only when CONNECTION_OPTIONS_VIAS_TYPE is
                        // set to something other than STATION. The default STATION leaves the
                        // layout's own visibility unchanged.
                        if (TalnolorAppConfig.instance.properties.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION").compareTo("STATION") != 0) {
                            visibility = View.VISIBLE
                        }
                    }

                    observeOptions(ChangeObserver3(this, viaList, 9))

                    layout.addView(vialistLayout)
                }
            }

            OptionUiDefinition.Type.ANTI_VIA -> {
                val maxAntiVias = TalnolorAppConfig.instance.getMaxAntiVias()

                if (maxAntiVias != 0) {
                    // The root of this layout must itself be a ViaListView, or this cast throws;
                    // unlike the via list, no child lookup is needed.
                    val antiVialistLayout: ViaListView = LayoutInflater.from(context).inflate(
                        de.talnolor.android.R.layout.haf_option_antivialist, layout, false
                    ) as ViaListView

                    antiVialistLayout.setMaxVias(maxAntiVias)

                    // Anti-via slots get only a click listener and a delete listener, with no
                    // duration listener as in the via list.
                    for (index in 0 until maxAntiVias) {
                        antiVialistLayout.setViaClickListener(index, PositionClickListener(this, index, 2))
                        antiVialistLayout.setViaDeleteListener(index, ViaDeleteListener(index))
                    }

                    observeOptions(ObserverSwitch(this, antiVialistLayout, 7))

                    layout.addView(antiVialistLayout)
                }
            }

            OptionUiDefinition.Type.LINE_FILTER -> {
                // The line filter is skipped unless CONN_OPTIONS_ENABLE_LINE_FILTER is set to
                // true.
                val enableLineFilter = TalnolorAppConfig.instance.getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false)

                if (enableLineFilter) {

                    val valueView: ComplexButton = LayoutInflater.from(context).inflate(
                        de.talnolor.android.R.layout.haf_option_linefilter, layout, false
                    ) as ComplexButton

                    // The listener's current value is captured here, so lineFilterClickListener
                    // must be assigned before addOption runs for this type; a later assignment
                    // does not reach a view already built.
                    valueView.setOnClickListener(lineFilterClickListener)

                    observeOptions(LineFilterSummaryObserver(this, valueView, 2))

                    layout.addView(valueView)
                }
            }

            else -> super.addOption(layout, uiDefinition)
        }
    }

    /**
     * Clears one via slot by nulling the location and setting its duration to 0 inside a single
     * modifyParams call, so both change together.
     */
    inner class ViaClearListener(var index: Int) :
        View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.modifyParams { requestParams ->
                requestParams.vias[index] = null
                requestParams.viaDurations[index] = 0
            }
        }
    }

    /**
     * Clears one anti-via slot in place, leaving the other slots and the array length unchanged.
     */
    inner class ViaDeleteListener(var index: Int) : View.OnClickListener {

        override fun onClick(view: View) {
            viewModel.modifyParams { requestParams ->
                requestParams.antiVias[index] = null
            }
        }
    }
}
