package talnolor

import android.content.Context
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.utils.TalnolorTextUtils
import java.util.Locale

/**
 * The texts of a tariff filter, from the string resources haf_tariff_filter_label_<name> and
 * haf_tariff_filter_option_<name>_<option>; without a resource the name or option itself.
 */
object TariffFilterTexts {
    fun getFilterLabel(context: Context, filter: TariffFilter): CharSequence =
        TalnolorTextUtils.getResourceStringByName(context, "haf_tariff_filter_label_${filter.name}".lowercase(Locale.ROOT), filter.name) ?: filter.name

    fun getFilterValues(context: Context, filter: TariffFilter): Array<CharSequence> =
        filter.options.map { option ->
            TalnolorTextUtils.getResourceStringByName(context, "haf_tariff_filter_option_${filter.name}_$option".lowercase(Locale.ROOT), option) ?: option
        }.toTypedArray()
}
