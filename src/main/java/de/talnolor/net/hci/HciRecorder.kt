package de.talnolor.net.hci

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import de.talnolor.app.MainConfig
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.proguard.KeepFields
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.StreamUtils
import talnolor.TalnolorDataException
import talnolor.ModeParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.Stack

/**
 * Singleton class for recording TALNOLOR requests or playing back
 * results of such requests.
 */
object HciRecorder {

    val namerStack = Stack<FileNamer>()

    // recorder mode as parsed from HCI_RECORDER_MODE
    var mode: Int = 1

    /*
     * HciRecorder reads filenames to play back from the /assets folder
     * or from the app's private data folder. It stores recorded requests
     * in a file in the private data folder.
     * The following patterns in the filename will be replaced:
     *   %H   -  hexadecimal hash string of the request's "svcReqL" object
     *   %h   -  first 8 hexadecimal digits of the hash string
     *   %R   -  svcReqL's first methods's name
     * If config.getBoolean("HCI_RECORDER_USE_UNIQUE_NAMES", false) is true,
     * names will be uniquified by inserting an underscore and a number before the file extension.
     */
    /*
     * If not set in the config file, mode defaults to OFF.
     * The name pattern defaults to "hci_%R_%h" and uniqueNames defaults to false.
     */
    @KeepFields
    class FileContent(
        private var url: String?,
        private var request: HCIRequest?,
        var result: HCIResult
    )

    /**
     * Playback a TALNOLOR request by reading a recorded result file.
     *
     * @return the read HCIResult or throws an Exception if the result cannot be read
     */
    suspend fun playback(
        context: Context,
        request: HCIRequest,
        parser: Gson,
        namer: FileNamer
    ) = withContext(Dispatchers.IO) {
        /**
         * The name is built before the lookup, so with unique names every playback advances the
         * counter and repeated identical requests read successive files.
         */
        val filename = namer.buildFileName(request, parser)
        // serializes the request, the result is not used
        parser.toJson(request)

        // reading result file from /assets
        var inStream: InputStream?
        /**
         * The class path is searched first, so a bundled asset wins over a file with the same name
         * in private data.
         */
        inStream = HciRecorder::class.java.classLoader?.getResourceAsStream("assets/$filename")

        if (inStream != null) {
            "reading result file from assets: $filename"
        }

        // reading result file from private data
        if (inStream == null) {
            try {
                inStream = context.openFileInput(filename)
            } catch (e: FileNotFoundException) {
                inStream = null
            }

            if (inStream != null) {
                "reading result file from private data: $filename"
            }
        }

        if (inStream == null) {
            Log.e("HciRecorder", "result file not found: $filename")
            throw TalnolorDataException("HciRecorder: no result stored for this request")
        }

        // read result from file
        val reader = InputStreamReader(inStream)
        /**
         * Any read or parse failure is rethrown as TalnolorDataException, and the finally closes both
         * streams whether or not parsing succeeded.
         */
        return@withContext try {
            var fileContent = parser.fromJson(reader, FileContent::class.java)
            fileContent.result
        } catch (e: Exception) {
            // re-throw with the message here
            throw TalnolorDataException("HciRecorder: Error reading result: " + e.message)
        } finally {
            StreamUtils.closeStream(inStream)
            StreamUtils.closeStream(reader)
        }
    }

    suspend fun record(
        context: Context,
        url: String,
        request: HCIRequest,
        result: HCIResult,
        parser: Gson,
        namer: FileNamer
    ) {
        withContext(Dispatchers.IO){
            // Recording failures are only logged, so the caller never sees an exception from here.
            try {
                val filename = namer.buildFileName(request, parser)

                "recording request to file $filename"

                val resultString = parser.toJson(FileContent(url, request, result))

                // MODE_PRIVATE replaces any existing file of the same name.
                context.openFileOutput(
                    filename, Context.MODE_PRIVATE
                ).use {
                    it.write(resultString.toByteArray())
                }
            } catch (e: Exception) {
                Log.d("HciRecorder", "HciRecorder: Error while recording request.")
            }
        }
    }

    /**
     * Counts live only in this instance's map, so numbering restarts with a new FileNamer or
     * process.
     */
    class FileNamer(var pattern: String, var uniqueNames: Boolean, val extension: String) {
        val countsByName: HashMap<String, Int> = HashMap()
        fun buildFileName(request: HCIRequest, parser: Gson): String {
            // The hash covers only svcReqL, so requests that differ elsewhere map to the same file
            // name.
            val hash = EncryptionUtils.sha(parser.toJson(request.svcReqL))
            var filename = pattern.replace("%H", hash, false)
            filename = filename.replace("%h", hash.substring(0, 8), false)
            // Without any service request, %R is replaced by an empty string.
            filename = filename.replace("%R", request.svcReqL.firstOrNull()?.meth?.toString() ?: "", false)
            if (uniqueNames) {
                // With unique names the first use of a name gets count 0 and no suffix, and later
                // uses get _1, _2 and so on, e.g. hci_X_ab12cd34.json, then hci_X_ab12cd34_1.json.
                val count = countsByName[filename]?.plus(1) ?: 0
                countsByName[filename] = count
                if (count > 0) {
                    filename += "_$count"
                }
            }
            filename += extension
            return filename
        }
    }

    init {
        var mode: Int
        try {
            val modeString = MainConfig.getInstance().getString("HCI_RECORDER_MODE", "OFF")
            mode = ModeParser.parse(modeString)
        } catch (e: Exception) {
            // A failing config read or mode parse falls back to mode 1.
            mode = 1
        }
        this.mode = mode

        // The stack starts with exactly one namer from config, and its extension is always .json.
        namerStack.clear()
        val filePattern =
            MainConfig.getInstance().getString("HCI_RECORDER_NAME_PATTERN", "hci_%R_%h") ?: "hci_%R_%h"
        val uniqueNames = MainConfig.getInstance().getBoolean("HCI_RECORDER_USE_UNIQUE_NAMES", false)
        namerStack.push(
            FileNamer(
                filePattern, uniqueNames,
                ".json"
            )
        )
    }
}
