package de.talnolor.tariff.filters.config

import android.content.Context
import java.io.InputStream

/**
 * The filters of the tariff screen, row by row, as the app's raw resource haf_tariff_filters
 * (JSON, read by Gson) defines them, e.g.
 * {"rows": [[{"name": "traveller", "category": "TRAVELLER", "options": ["1", "2"], "appearance": "SELECTION", "persistent": true}]]}
 */
class TariffFilterConfig(
    val rows: List<List<TariffFilter>> = ArrayList()
) {
    companion object {
        fun openStream(context: Context): InputStream =
            context.resources.openRawResource(de.talnolor.spf.R.raw.haf_tariff_filters)
    }
}
