/*
 * Sends HCI requests to the configured server and turns the JSON replies into HCIResult objects,
 * with optional recording and playback. Both execute paths first try recordRequest. Otherwise
 * buildRequestUrl signs the request and appends its JSON to the server URL, the bytes are
 * downloaded, parseResult decodes them and recordResult may store them. The parser, headers and
 * urlFactory are created once per instance and shared by every call.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ConfigVariation
import de.talnolor.utils.EncryptionUtils
import de.talnolor.utils.TalnolorTextUtils
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Hashtable
import java.util.regex.Pattern
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Without an explicit factory, getHCIServer runs here, so construction throws when the server
 * configuration is missing.
 */
open class HciCommunicator @JvmOverloads constructor(context: Context, val urlFactory: UrlBuilder = getHCIServer()) {
    val appContext: Context = context.applicationContext
    /**
     * Instance mode, used together with recorder: 2 records and 3 plays back. When this pair does
     * not apply to a step, the global HciRecorder.mode is checked instead.
     */
    var recordMode = 0
    var recorder: HciRecorder.FileNamer? = null
    /**
     * Built once; it serializes requests, parses replies and is handed to recorder playback and
     * recording.
     */
    val parser = prepareHciParser().create()
    val headers = Hashtable<String, String>().apply {
        put("Content-Type", "application/json;charset=UTF-8")
    }

    fun execute(session: CancelToken?, request: HCIRequest): HCIResult? {
        var hciResult: HCIResult? = null
        // use the recorded response instead of calling the server when playback is active
        val playBack = runBlocking { recordRequest(request) }
        // A played-back result is returned before the session check, so playback works even with a
        // null session.
        if (playBack != null) return playBack
        if (session == null) {
            throw IllegalArgumentException("missing NetworkSession")
        }
        try {
            val requestUrl = buildRequestUrl(request)
            val data = session.downloadBytes(requestUrl, headers)

            val result = parseResult(data)
            // if recorder is set to play instead of to record the following line will do nothing
            runBlocking { recordResult(requestUrl, request, result) }
            hciResult = result
        } catch (e: ServerConnectionException) {
            // Connection errors reach the caller, including the one parseResult throws for
            // non-JSON replies; any other exception is dropped and the method returns null.
            throw e
        } catch (ignored: Exception) {
        }
        return hciResult
    }

    suspend fun executeSuspend(request: HCIRequest): HCIResult {
        // use the recorded response instead of calling the server when playback is active
        val result = recordRequest(request)

        if (result != null) {
            return result
        }

        // coroutineScope waits for the job started by ExecuteRequestScope and rethrows its
        // failure, so unlike execute this path never returns null.
        val asyncResult =
                coroutineScope {
                    ExecuteRequestScope(this@HciCommunicator, request).run(this)
                }
        return asyncResult
    }

    // mode 3 plays back recorded responses
    private suspend fun recordRequest(request: HCIRequest): HCIResult? {
        val namer = recorder
        // The instance recorder takes priority; if recordMode is 3 but no recorder is set, the
        // global mode is checked instead.
        if (namer != null && recordMode == 3) {
            return HciRecorder.playback(appContext, request, parser, namer)
        } else if (HciRecorder.mode == 3) {
            // Global playback uses the namer currently on top of HciRecorder.namerStack.
            return HciRecorder.playback(
                appContext,
                request,
                parser,
                HciRecorder.namerStack.peek()
            )
        }
        return null
    }

    // mode 2 records the responses
    internal suspend fun recordResult(request: String, hciRequest: HCIRequest, result: HCIResult) {
        // Same priority as recordRequest, but only mode 2 records.
        if (recordMode == 2 && recorder != null) {
            HciRecorder.record(
                appContext,
                trimAfterBrace(request),
                hciRequest,
                result,
                parser,
                recorder!!
            )
        } else if (HciRecorder.mode == 2) {
            HciRecorder.record(appContext, trimAfterBrace(request), hciRequest, result, parser, HciRecorder.namerStack.peek())
        }
    }

    // cuts off the JSON body, keeping only the request URL
    private fun trimAfterBrace(request: String): String {
        // buildRequestUrl appends the JSON body straight after the URL, so the first brace marks
        // where the body starts: "gate?aid=x{...}" becomes "gate?aid=x".
        val i = request.indexOf("{")
        return if (i >= 0) {
            request.substring(0, i)
        } else request
    }

    /**
     * Query parameters go into the shared urlFactory; the returned string is the resolved URL with
     * the request JSON appended directly after it.
     */
    internal fun buildRequestUrl(request: HCIRequest): String {
        // Serialize the request
        val json = parser.toJson(request)

        // Add authentication
        urlFactory.run {
            // Type 2 adds one digest over the JSON plus the configured salt. Type 3 adds mic over
            // the JSON alone and mac over mic plus salt. Other types add no signature.
            if (HciSettings.getAuthType() == 2) {
                val checksum = EncryptionUtils.md5(json + ConfigVariation.output(HciSettings.getSalt()))
                addParam("checksum", checksum)
            } else if (HciSettings.getAuthType() == 3) {
                val mic = EncryptionUtils.md5(json)
                addParam("mic", mic)
                val mac = EncryptionUtils.md5(mic + ConfigVariation.output(HciSettings.getSalt()))
                addParam("mac", mac)
            }
        }

        // Add request parameters
        if (request.getId() != null) {
            urlFactory.addParam("requestId", request.getId())
        }
        urlFactory.addParam("hciVersion", request.ver.toString())
        val client = request.client
        urlFactory.addParam("hciClientType", client.type.toString())
        urlFactory.addParam("hciClientVersion", client.v.toString())
        urlFactory.addParam("aid", TalnolorTextUtils.nullToEmpty(request.auth.aid))

        // HCI hciMethod param, only set if all service requests use the same method
        if (request.svcReqL.size > 0) {
            // Every frame must be an HCIServiceRequestFrame. hciMethod is sent only when all
            // frames name the same method: [A, A] gives A, while [A, B] stops at the second frame
            // and sends none.
            var same: String? = (request.svcReqL[0] as HCIServiceRequestFrame).meth.toString()

            for (i in 1 until request.svcReqL.size) {
                if (same != (request.svcReqL[i] as HCIServiceRequestFrame).meth.toString()) {
                    same = null
                    break
                }
            }
            if (same != null) urlFactory.addParam("hciMethod", same)
        }
        return UrlBuilder.resolveUrl(appContext, urlFactory.build()) + json
    }

    fun parseResult(data: ByteArray): HCIResult {
        val reader = InputStreamReader(ByteArrayInputStream(data), StandardCharsets.UTF_8)
        reader.use {
            try {
                val result = parser.fromJson(reader, HCIResult::class.java)
                // Every successfully parsed reply is handed to ResultInfoHandler before any caller
                // sees it.
                val info = TalnolorUtils.extractInfo(result)
                ResultInfoHandler.handle(appContext, info)
                return result
            } catch (e: JsonFormatException) {
                // Try to extract HTML title for nicer message
                var title = try {
                    // The reply is read as HTML. The lazy, case-insensitive DOTALL pattern takes
                    // the first title even across lines, and any error here simply means no title.
                    val content = ByteArrayTools.getUTF8String(data)
                    val matcher = titlePattern.matcher(content)
                    if (matcher.find()) matcher.group(1) else null // null is caught by elvis below
                } catch (ignored: Throwable) {
                    null
                }

                // There was no title found, so fall back to the parser's message
                title = title ?: e.message
                // The message is the HTML title or else the parser's message; the URL passed is
                // rebuilt from urlFactory and so has no JSON body.
                throw ServerConnectionException(
                    2908,
                    title,
                    UrlBuilder.resolveUrl(appContext, urlFactory.build())
                )
            }
        }
    }

    companion object {
        // extracts the <title> element
        private val titlePattern = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL)

        /**
         * Returns a builder with custom adapters for result frames and collections, HTML escaping
         * off, nulls omitted and a version filter set to the app's HCI version.
         */
        fun prepareHciParser(): HciParserBuilder {
            val parser = HciParserBuilder()
            parser.registerAdapter(HCIServiceResultFrame::class.java, ServiceResultFrameAdapter())
            parser.registerAdapter(Collection::class.java, CollectionAdapter())
            parser.escapeHtml = false
            parser.serializeNulls = false

            // Set the app's HCI version on the parser
            val versionCode = AppUtils.getHciVersionCode()
            val versionFilter = parser.versionFilter.clone()
            versionFilter.version = versionCode
            parser.versionFilter = versionFilter

            // Only set the HCI extension if it's configured
            if (MainConfig.instance.config.containsKey("HCI_EXT")) {
                val ext = HciSettings.getExtension()
                // Cloning the filter that already carries the app version keeps that version while
                // adding the extension.
                val extensionFilter = parser.versionFilter.clone()
                extensionFilter.extension = ext
                parser.versionFilter = extensionFilter
            }
            return parser
        }

        private fun getHCIServer(): UrlBuilder {
            // check for developer url override
            if (isPrefEnabled("hci_url_override_enable")) {
                // An enabled developer override replaces the configured server entirely, with null
                // as the factory's second argument.
                return UrlBuilder(getPref("hci_url_override_url"), null)
            }
            val config = MainConfig.instance.config
            if (!config.containsKey("URL_HCI_SERVER") || !config.containsKey("URL_HCI_DOCUMENT")) {
                throw IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT")
            }
            return UrlBuilder(
                config.getString("URL_HCI_SERVER", null),
                config.getString("URL_HCI_DOCUMENT", null)
            )
        }
    }
}
