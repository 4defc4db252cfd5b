/*
 * Combines Gson-based JSON parsing, an export entry point, and the building of a connection list
 * from an HCI result, alongside a Provider that hands out empty maps. Parsing runs from
 * parseString into parseReader into parseJsonReader. Each layer wraps the input of the one before
 * it and turns its failures into Gson exception types.
 */
package talnolor

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.Streams
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.MalformedJsonException
import de.talnolor.app.MainConfig
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_SearchOnTrip
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import java.io.IOException
import java.io.Reader
import java.io.StringReader

class ResultJsonHelper() : Provider<LinkedHashMap<Any, Any>> {

    constructor(factory: InstanceFactory) : this()

    override fun get(): LinkedHashMap<Any, Any> {
        return LinkedHashMap()
    }

    companion object {
        @JvmStatic
        fun export(context: Context?, exp: LocationTarget) {
            val itemToExport = exp.product
            // Server-side export is chosen only when the config flag is on (it defaults to true),
            // the HCI version code is at least 1.27, and the product is either absent or has a
            // reconstruction key. With version 1.26, for example, the local exporter is used
            // instead.
            if (MainConfig.instance.getBoolean("EXPORT_USE_SERVER_TEXT", true) && AppUtils.getHciVersionCode() >= 1.27 && (itemToExport == null || itemToExport.reconstructionKey != null)) {
                val exportTask = ExportTask(context)
                exportTask.execute(exp)
            } else {
                val exporter = LocalExporter(context)
                // When this context is null, nothing is exported and no message appears.
                val currentContext = exporter.contextRef.get()
                if (currentContext != null) {
                    try {
                        exporter.exportTo(currentContext, exp)
                        exp.show(currentContext)
                    } catch (ex: Exception) {
                        // A failure in either exporting or showing ends in the same failure toast.
                        UiUtils.showToast(currentContext, currentContext.getString(R.string.haf_export_failed))
                    }
                }
            }
        }
    }

    fun parseJsonReader(jsonReader: JsonReader): JsonElement {
        val lenient = jsonReader.isLenient
        // Leniency is forced on for the parse, and the caller's setting is restored in the finally
        // block even when parsing throws.
        jsonReader.isLenient = true
        return try {
            Streams.parse(jsonReader)
        } catch (ex: StackOverflowError) {
            // Nesting deep enough to overflow the stack, and running out of memory, both surface
            // as JsonParseException rather than as errors.
            throw JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", ex)
        } catch (ex: OutOfMemoryError) {
            throw JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", ex)
        } finally {
            jsonReader.isLenient = lenient
        }
    }

    fun parseReader(reader: Reader?): JsonElement {
        return try {
            val jsonReader = JsonReader(reader)
            val e = this.parseJsonReader(jsonReader)
            // Trailing content after a parsed value is rejected, so input such as {} {} fails; a
            // JsonNull result skips this check.
            if (e !is JsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonSyntaxException("Did not consume the entire document.")
            }
            e
        } catch (e: MalformedJsonException) {
            throw JsonSyntaxException(e)
        } catch (e: IOException) {
            throw JsonIOException(e)
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    fun parseString(json: String?): JsonElement {
        return this.parseReader(StringReader(json))
    }

    // Not supported; always throws.
    fun applyPadding(padding: Padding?, steigung: Float, nearClip: Float, farClip: Float) {
        throw NullPointerException()
    }

    fun createFromResult(result: HCIResult, requestParams: RequestParams): ConnectionList? {
        val trip = emptyList<Nothing>()
        val cconlist = ConnectionSearchResult(requestParams, trip, trip, false, false, null, null, null)
        cconlist.setDateTime(TalnolorDateTime())
        cconlist.applyResult(result, true, true)
        val firstFrame = result.svcResL.firstOrNull()
        // Only the first service result is read. An empty list, or a first result that is not a
        // search-on-trip one, leaves the SOT info null.
        val frameP = if (firstFrame == null) null else firstFrame.getRes()
        val frame = frameP as? HCIServiceResult_SearchOnTrip
        cconlist.setSotInfo(if (frame != null) TalnolorUtils.createSotInfo(frame.common, frame.sotCtxt) else null)
        return cconlist
    }

}
