package de.talnolor.utils.options

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.OptionDescriptionProvider
import talnolor.RequestParams

/**
 * Describes the line filter of a connection request for the line filter button: the lines it
 * uses or avoids, or the default text while every line is allowed.
 */
class LineFilterDescriptionProvider(
    private val context: Context,
    private val params: RequestParams
) : OptionDescriptionProvider {

    override fun getOptionsDescription(): String {
        val names = params.lineFilterNames
        if (params.allLines || names == null) {
            return context.getString(R.string.haf_option_line_filter_default)
        }
        val lines = names.joinToString(", ")
        return context.getString(
            if (params.isLineFilterInclude) R.string.haf_option_line_filter_include else R.string.haf_option_line_filter_exclude,
            lines
        )
    }
}
