/*
 * Handles a dialog click in one of three ways chosen by kind, casting target and payload to the
 * types that case needs. Kind 0 posts a setter for an enumerable request option with the clicked
 * index. Kind 1 stores the clicked theme and recreates the activity. Any other kind tracks the
 * choice and starts an earlier or later partial search for the connection behind the product line.
 */
package talnolor

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ProductLineView

class DialogClickListener5(
    val target: Any?,
    val payload: Any?,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> (target as RequestOptionsViewBuilder).run {
                val option = payload as EnumerableRequestOption<*>
                // The clicked position i is used directly as the option's chosen index.
                viewModel.post(RequestOptionSetter(option, i))
                di.dismiss()
            }

            1 -> (target as SettingsFragment.ThemeItem).run {
                val settingsButton = payload as SettingsFragment.SettingsItem.Callback?
                di.dismiss()
                // i indexes themes, so themes must hold an entry for every item the dialog shows.
                fragment.themeManager.appSettings["theme"] = themes[i].toString()
                fragment.requireActivity().recreate()
                (settingsButton as SettingsCallback?)?.notifyChanged()
            }

            else -> (target as ProductLineView).run {
                val root = payload as View
                val earlier = root.findViewById<RadioButton>(R.id.radio_ps_earlier).isChecked
                // The picker's value counts only when the time chooser setting is on; otherwise
                // the default index is used.
                val index = if (AppSettings.instance.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false))
                    root.findViewById<NumberPicker>(R.id.picker_ps_time).value else
                    partialSearchTimes.defaultValueIndex
                // index must be within the bounds of partialSearchTimes.values.
                val mMinutes = partialSearchTimes.values[index]
                Webbug.trackEvent(
                    "partialsearch-triggered",
                    Webbug.Param("type", if (earlier) "earlier" else "later"),
                    Webbug.Param("value", mMinutes.toString()))
                (partialSearchListener as ConnectionDetailsAdapter.PartialSearchHandler?)?.let { handler ->
                    val dataSource = handler.adapter.dataSource
                    // Without a data source on the adapter, only the tracking event is sent and no
                    // search starts.
                    if (dataSource != null) {
                        val connection = handler.connection
                        val position = handler.position
                        val screen = (dataSource as ConnectionScreenCallback).screen as ConnectionDetailsScreen
                        val detailsViewModel = screen.viewModel
                        val requestParams = screen.requestParams
                        // The search task gets the direction, the screen's request parameters, the
                        // connection, its position and the chosen minutes.
                        detailsViewModel.launch(
                            detailsViewModel.scope,
                            PartialSearchTask(earlier, requestParams, connection, position, mMinutes, null)
                        )
                    }
                }
            }
        }
    }
}
