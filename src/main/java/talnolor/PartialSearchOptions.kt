/*
 * Loads the partial-search time values from resources and builds one formatted label per value at
 * the same index, plus the last and default indices.
 */
package talnolor

import android.content.Context

import de.talnolor.android.R

class PartialSearchOptions(val context: Context) {
    val values: IntArray = context.resources.getIntArray(R.array.haf_partialsearch_values)
    val labels: Array<String?>

    init {
        // The labels array is sized from values, so labels[i] always describes values[i].
        labels = arrayOfNulls<String>(values.size)
        for (i in labels.indices) {
            labels[i] = context.getString(de.talnolor.spf.R.string.haf_partialsearch_time_format, values[i])
        }
    }

    /**
     * An empty values array makes this -1.
     */
    val lastValueIndex = values.size - 1

    /**
     * This index is read as-is and is not checked against the range of values.
     */
    val defaultValueIndex = context.resources.getInteger(R.integer.haf_partial_search_default_index)
}
