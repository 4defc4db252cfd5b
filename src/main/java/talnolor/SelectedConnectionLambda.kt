/*
 * Returns the fare of the model's selected tariff, but only when the selection's first element
 * equals the given connection. With no selection, or a selection for another connection, it
 * returns null; the second element is cast to TariffFare.
 */
package talnolor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.functions.Function0

class SelectedConnectionLambda(val model: ConnectionTariffModel, val connection: Connection) : Lambda<TariffFare?>(0), Function0<TariffFare?> {

    override fun invoke(): TariffFare? {
        var selectedTariff: PairValue<*, *>? = model.tariffState.selectedTariff
        var tariffFare: TariffFare? = null
        if (selectedTariff != null) {
            // only the tariff of this connection counts
            if (selectedTariff.first != connection) {
                selectedTariff = null
            }
            if (selectedTariff != null) {
                tariffFare = selectedTariff.second as TariffFare
            }
        }
        return tariffFare
    }

}
