/*
 * Holds the display state of one request log entry as LiveData fields that the screen observes,
 * plus the entry itself so it can be shared. buildSpannableDetails turns a map into text with an
 * emphasized "key->" label before each value, one entry per line. formatHeaders applies that to
 * header maps. shareLog hands the entry and a runtime info dump to the request logger's share
 * action.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger

class RequestLogViewModel(primaryKey: String? = null) : ViewModel() {

    val titleText: MutableLiveData<CharSequence?> = MutableLiveData(null)

    val icon: MutableLiveData<Bitmap?> = MutableLiveData()

    val header: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val details: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val summary: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val footer: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val label: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val message: MutableLiveData<CharSequence?> = MutableLiveData(null)

    /**
     * shareLog only acts once this is set; while it is null, shareLog does nothing and returns
     * false.
     */
    var logEntry: RequestLogEntry? = null

    // Filled from the log entry when it has been read (see LogDetailsActivity).
    val time: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val httpMethod: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val url: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val requestHeaders: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val responseHeaders: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val responseText: MutableLiveData<CharSequence?> = MutableLiveData(null)
    val responseImage: MutableLiveData<Bitmap?> = MutableLiveData(null)

    /** The headers, one "name->value" per line. */
    fun formatHeaders(headers: Map<String, String>): CharSequence = buildSpannableDetails(headers)

    fun buildSpannableDetails(content: Map<String, Any?>): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        val iter = content.entries.iterator()
        // Entries appear in the map's own iteration order.
        while (iter.hasNext()) {
            val set = iter.next()
            result.append(
                TalnolorTextUtils.emphasize(
                    "${set.key}->"
                )
            )
            result.append(set.value?.toString() ?: "")
            // A newline goes only between entries, so {a=1, b=null} gives "a->1\nb->" with no
            // trailing newline, and a null value becomes empty text.
            if (iter.hasNext()) {
                result.append('\n')
            }
        }
        return result
    }

    fun shareLog(context: Context, showDetails: Boolean): Boolean {
        // Returns true as soon as share has been called, whatever the share itself then does.
        logEntry?.run {
            RequestLogger.getInstance().share(
                context,
                RuntimeInfoDump.dumpRuntimeInfo(context),
                arrayOf(this),
                showDetails
            )
            return true
        }
        return false
    }
}
