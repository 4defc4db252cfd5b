package talnolor

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.tariff.filters.config.TariffFilter

/**
 * Opens the choice of a SELECTION filter's values; the chosen one is shown in valueView and
 * reported to the handler's listener.
 */
class TariffFilterClickListener(
    private val handler: TariffFilterClickHandler,
    private val filter: TariffFilter,
    private val valueView: TextView,
    private val values: Array<CharSequence>
) : View.OnClickListener {
    override fun onClick(v: View) {
        AlertDialog.Builder(v.context)
            .setTitle(TariffFilterTexts.getFilterLabel(v.context, filter))
            .setSingleChoiceItems(values, handler.tariffFilterState.selectedIndex(filter)) { dialog, which ->
                valueView.text = values[which]
                handler.filterListener.onTariffFilterSelected(filter, which)
                dialog.dismiss()
            }
            .show()
    }
}
