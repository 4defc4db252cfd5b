/*
 * Stores a log of HTTP requests and responses as files under the app's files directory, with one
 * subdirectory per request id holding an info file, an optional request body, response headers and
 * the response body. Writes run in async blocks, and each finished request write re-lists the
 * directory and posts the ids to requestsList for observers. getRequest reads a directory back
 * into a RequestLogEntry delivered through LiveData, while open and share hand stored files to
 * other apps through content URIs. Nothing is written unless logging is enabled in the default
 * preferences, and logRequest prunes the lowest-sorted directories once LOGS_COUNT_LIMIT is
 * reached.
 */
package de.talnolor.utils.logger

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import de.talnolor.app.TalnolorFileProvider
import de.talnolor.utils.async
import de.talnolor.utils.extension.flatten
import de.talnolor.utils.extension.toMap
import talnolor.AppSettings
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import talnolor.DefaultPreferences
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileWriter
import java.io.OutputStream

/**
 * RequestLogger implementation that is based on File API.
 */
class RequestFileLogger : RequestLogger() {

    /**
     * List of requests
     */
    private val mutableRequestsList = MutableLiveData<Array<String>>()
    /**
     * Read-only view of the id list; only this class posts new values.
     */
    private val requestsList = mutableRequestsList as LiveData<Array<String>>

    override fun refreshLogsList(context: Context) {
        val file = File(context.filesDir, LOG_FILES_DIR_NAME)
        // File.list returns null when the log directory does not exist yet, so observers may
        // receive null instead of an empty array.
        mutableRequestsList.postValue(file.list())
    }

    override fun getRequestsList() = requestsList

    override fun getRequest(context: Context, requestId: String): LiveData<RequestLogEntry> {
        // Only the info file decides whether an entry exists; the body, headers and response files
        // are optional and become null when absent.
        if (!getRequestFile(context, requestId, LOG_FILE_REQUEST_POSTFIX).exists()) {
            throw IllegalArgumentException("No logs found with ID = $requestId")
        }

        val entry = MutableLiveData<RequestLogEntry>()

        // The files are read off the calling thread and delivered later through postValue, so the
        // returned LiveData starts empty.
        async {
            val requestInfo = RequestInfo.read(getRequestFile(context, requestId, LOG_FILE_REQUEST_POSTFIX))

            val requestBody = getRequestFile(context, requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX).let { file ->
                if (file.exists()) {
                    file.readText()
                } else null
            }

            // The response file's extension depends on its Content-Type, so it is found by
            // excluding the other three postfixes rather than by a fixed name.
            val responseBody = findLogFile(context, requestId)?.readBytes()

            val responseHeaders = getRequestFile(context, requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX).let { file ->
                if (file.exists()) {
                    // Rebuilds the header map from the lines that logResponse wrote with flatten.
                    file.readLines().toMap()
                } else null
            }

            entry.postValue(
                RequestLogEntry(
                    requestId, requestInfo.time, requestBody, requestInfo.httpMethod,
                    requestInfo.headers, responseBody, responseHeaders, requestInfo.url
                )
            )
        }

        return entry
    }

    override fun open(context: Context, entry: RequestLogEntry) {
        findLogFile(context, entry.id)?.let { file ->
            val intent = Intent(Intent.ACTION_VIEW).apply {
                val uri = context.getUriForFile(file)

                entry.responseHeaders?.let { headers ->
                    setDataAndType(uri, parseMimeType(headers))
                }

                // Lets the receiving app read the content URI for this intent only.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            // If no app can take the chooser, the exception is caught and the call ends without
            // further action.
            try {
                context.startActivity(Intent.createChooser(intent, "Open File"))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    override fun share(
        context: Context,
        headerText: String,
        entries: Array<RequestLogEntry>,
        separateFiles: Boolean
    ) {
        async({
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            val uris = arrayListOf<Uri>()
            // Text files built for sharing go to a logs folder in the external cache; mkdir leaves
            // an existing folder as it is.
            val rootCacheDir = File(context.externalCacheDir, LOGS_CACHE_DIR_NAME)
            rootCacheDir.mkdir()

            // With separateFiles, each entry becomes one text file with timestamp, URL, request
            // body and, if present, the response decoded as UTF-8. Otherwise a header file is
            // written and every stored file of each selected request is attached as is.
            if (separateFiles) {
                for (entry in entries) {
                    val requestFile = File(rootCacheDir, "$SHARE_FILE_NAME-${entry.id}.$SHARE_FILE_EXTENSION")

                    FileWriter(requestFile).use { writer ->
                        writer.write(headerText)
                        writer.write("\n")
                        writer.write("## Timestamp ##\n${entry.time}\n\n")
                        writer.write("## URL ##\n${entry.url}\n\n")
                        writer.write("## Request Body ##\n${entry.requestBody}\n\n")
                        entry.response?.let { response ->
                            writer.write("## Response Body ##\n${String(response)}")
                        }
                    }
                    uris.add(context.getUriForFile(requestFile))
                }
            } else {
                val runtimeInfo = File(rootCacheDir, "$SHARE_FILE_NAME-runtime-info.$SHARE_FILE_EXTENSION")
                FileWriter(runtimeInfo).use { writer ->
                    writer.write(headerText)
                }
                uris.add(context.getUriForFile(runtimeInfo))
                entries.map { it.id }.forEach { id ->
                    for (file in getRequestDir(context, id).listFiles() ?: emptyArray<File>()) {
                        uris.add(context.getUriForFile(file))
                    }
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }

            intent.apply {
                type = "text/plain"
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                putExtra(Intent.EXTRA_SUBJECT, "Logs")
            }
        }, {
            // Receives the intent built by the first block as it, after all files have been
            // written.
            context.startActivity(Intent.createChooser(it, "Share Logs"))
        })
    }

    override fun logRequest(
        context: Context,
        time: Long,
        requestId: String,
        url: String,
        requestBody: String?,
        httpMethod: String,
        headers: Map<String, List<String>>?,
    ) {
        // The preference defaults to false, so until it is set a call writes and prunes nothing.
        if (!DefaultPreferences.get(context).getBoolean(LOGGING_ENABLED, false)) return

        // Copies the current list so the sort below does not reorder the array held by the
        // LiveData.
        val logs = mutableRequestsList.value?.copyOf()
        // If there are too many logs then we have to cut some of them off.
        if (logs != null && logs.size >= LOGS_COUNT_LIMIT) {
            async {
                if(logs.size > 1) logs.sort()
                // Deletes size − LOGS_COUNT_LIMIT + 1 directories; with the default limit 50 and
                // 52 ids, indexes 0 to 2 are removed, leaving 49 before the new request is added.
                logs.copyOfRange(fromIndex = 0, toIndex = logs.size - LOGS_COUNT_LIMIT + 1).forEach {
                    // Remove logs directory
                    getRequestDir(context, it).walkBottomUp().forEach { file ->
                        when {
                            file.delete() -> Unit
                            !file.exists() -> Unit
                            else -> return@forEach
                        }
                    }
                }
                // Posts the trimmed list; a second refresh follows once the new request has been
                // written.
                refreshLogsList(context)
            }
        }

        async {
            // Time is stored as an ISO-8601 string without milliseconds, multiple values of one
            // header are joined with commas, and a null header name becomes an empty key.
            val requestInfo = RequestInfo(
                DateTime(time).toString(ISODateTimeFormat.dateTimeNoMillis()),
                url,
                httpMethod,
                headers?.entries?.associate {
                    (it.key ?: "") to it.value.joinToString(separator = ",")
                }
            )

            requestInfo.write(getRequestFile(context, requestId, LOG_FILE_REQUEST_POSTFIX))

            requestBody?.let { body ->
                FileWriter(getRequestFile(context, requestId, LOG_FILE_REQUEST_PAYLOAD_POSTFIX)).use { writer ->
                    writer.write(body)
                }
            }
            refreshLogsList(context)
        }
    }

    override fun logResponse(context: Context, requestId: String, data: ByteArray, headers: Map<String, List<String>>?) {
        async {
            // When logging is disabled the stream overload returns null and nothing is written;
            // use closes the stream even if write throws.
            logResponse(context, requestId, headers)?.use {
                it.write(data)
            }
        }
    }

    override fun logResponse(context: Context, requestId: String, headers: Map<String, List<String>>?): OutputStream? {
        if (!DefaultPreferences.get(context).getBoolean(LOGGING_ENABLED, false)) return null

        // Example: Content-Type ["application/json; charset=utf-8"] gives mime type
        // application/json, extension json and body file "<id>_RES.json"; without a Content-Type
        // the body goes to "<id>_RES.bin".
        val responseHeaders = headers?.entries?.associate { (it.key ?: "") to it.value.joinToString(",") } ?: mapOf()
        val mimeType = parseMimeType(responseHeaders)
        val extension = when (mimeType) {
            null -> null
            else -> DEFINED_MIME_TYPE_EXTENSION_MAPPING[mimeType] ?: MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mimeType)
        }

        val responseFile = getRequestFile(context, requestId, LOG_FILE_RESPONSE_POSTFIX + (extension ?: DEFAULT_EXTENSION))

        FileWriter(getRequestFile(context, requestId, LOG_FILE_RESPONSE_HEADERS_POSTFIX)).use { writer ->
            writer.write(responseHeaders.flatten())
        }

        // The header file is already written here; the caller owns the returned stream and must
        // close it.
        return responseFile.outputStream()
    }

    fun getRequestFile(context: Context, requestId: String, postfix: String): File {
        val requestDir = getRequestDir(context, requestId)
        // Each call creates the request directory, so getting a path is enough for its parent to
        // exist before writing.
        requestDir.mkdirs()
        val requestFileName = requestId + postfix
        return File(requestDir, requestFileName)
    }

    fun getRequestDir(context: Context, requestId: String): File {
        return File(context.filesDir, "$LOG_FILES_DIR_NAME${File.separator}$requestId")
    }

    fun findLogFile(context: Context, requestId: String): File? {
        // If several files pass the filter, which one is returned depends on the order listFiles
        // gives.
        return getRequestDir(context, requestId).listFiles { it: File ->
            !(
                it.name.endsWith(LOG_FILE_RESPONSE_HEADERS_POSTFIX) ||
                    it.name.endsWith(LOG_FILE_REQUEST_POSTFIX) ||
                    it.name.endsWith(LOG_FILE_REQUEST_PAYLOAD_POSTFIX)
                )
        }?.firstOrNull()
    }

    /**
     * Returns null when no header matches; the value is cut at the first comma, then at the first
     * semicolon, so "text/html; charset=utf-8" gives "text/html".
     */
    fun parseMimeType(headers: Map<String, String>): String? {
        // The key lookup ignores case, so "Content-Type" and "content-type" are both found.
        return headers.entries.firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value
            ?.split(',')?.firstOrNull()?.split(';')?.firstOrNull()
    }

    private fun Context.getUriForFile(file: File): Uri{
        return FileProvider.getUriForFile(this, TalnolorFileProvider.getAuthority(this), file)
    }

    companion object {
        /**
         * The limit of how many last responses will be stored.
         */
        val LOGS_COUNT_LIMIT = AppSettings.instance.config.getInt("LOGS_COUNT_LIMIT", 50)
        /**
         * Checked before the platform MimeTypeMap, so JSON and XML bodies get these extensions
         * whatever the platform maps.
         */
        val DEFINED_MIME_TYPE_EXTENSION_MAPPING = mapOf(
            "application/json" to "json",
            "application/xml" to "xml"
        )

        /**
         * The extension for all response bodies that don't have or don't support Content-Type header
         */
        const val DEFAULT_EXTENSION = "bin"
        const val LOG_FILES_DIR_NAME = "hci_logs"
        const val LOG_FILE_REQUEST_POSTFIX = "_REQ_INFO.txt"
        const val LOG_FILE_REQUEST_PAYLOAD_POSTFIX = "_REQ_BODY.txt"
        const val LOG_FILE_RESPONSE_HEADERS_POSTFIX = "_RES_H.txt"
        const val LOG_FILE_RESPONSE_POSTFIX = "_RES."

        const val LOGS_CACHE_DIR_NAME = "logs"
        const val SHARE_FILE_NAME = "request-response"
        const val SHARE_FILE_EXTENSION = ".txt"

        /**
         * Preference key checked by logRequest and the stream form of logResponse; a missing value
         * counts as disabled.
         */
        const val LOGGING_ENABLED = "logging_enabled"
    }
}
