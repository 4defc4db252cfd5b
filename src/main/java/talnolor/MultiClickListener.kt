package talnolor

import android.view.View
import de.talnolor.tariff.TariffEntryView

/**
 * A click listener whose action is chosen by [kind]; [target] and [argument] are its inputs.
 * Kind 3: the buy button of a fare row ([TariffEntryView]) hands the fare's link to the row's
 * [TariffEntryView.OnTariffClickListener].
 */
class MultiClickListener(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            3 -> {
                val entryView = target as TariffEntryView
                val listener = argument as TariffEntryView.OnTariffClickListener?
                val tariffDefinition = entryView.tariffDefinition
                if (tariffDefinition != null) {
                    listener?.onTariffClick(tariffDefinition.externalLink, "tariff-selected")
                }
            }
        }
    }
}
