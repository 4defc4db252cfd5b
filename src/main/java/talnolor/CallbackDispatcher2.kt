package talnolor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.location.stationtable.StationTableOverviewOptions
import de.talnolor.maps.floorchooser.FloorChooser
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.takemethere.view.TakeMeThereView
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements many callback interfaces at once. Each callback casts owner to the type it expects,
 * so a mismatched owner throws ClassCastException. kind picks the branch in methods shared by
 * several callbacks.
 */
class CallbackDispatcher2(@JvmField val owner: Any?, @JvmField val kind: Int) : EventStore.Function,
    ShowEmergencyMenuAction.ContextProvider, RetryRunner.Function, ItemCache.KeyProvider, Condition,
    LocationService.LastLocationCallback, StationTableOverviewOptions.Listener, FloorChooser.Listener,
    TakeMeThereView.OnItemClickListener, ConfirmDialog.Listener, Keyed, ItemAdapter.Factory, TaskFactory, Check,
    NearbyLocationsView.Listener, PositionListener, TalnolorScreen.BackInterceptor {

    override fun run(): Boolean {
        return when (kind) {
            // Any kind other than 4 starts the refresh on the IO dispatcher and returns false at
            // once, without waiting for it.
            4 -> (owner as WebViewScreen).goBackIfPossible()
            else -> {
                val screen = owner as RefreshableScreen
                GlobalScope.launch(Dispatchers.IO) { screen.refresh() }
                false
            }
        }
    }

    override fun onLocationSelected(location: Location) {
        val context = owner as NearbyLocationsScreen

        // requireArguments throws if the screen has no arguments. A missing request key becomes
        // the empty string.
        FragmentResultManager.INSTANCE.dispatchResult(context.requireArguments().getString("ARG_REQUEST_KEY", ""), Bundle().apply {
            putString("NearbyLocationsScreen.RESULT_LOCATION", location.locationAsString)
        })
    }

    override fun onItemClick(view: View?, item: TakeMeThereItem) {
        val plannerHeader = owner as PlannerHeader
        plannerHeader.onTakeMeThereClick(item)
    }

    override fun onResult(positive: Boolean, i: Int) {
        val settingsFragment = owner as SettingsFragment
        // Only a positive answer acts. The list is cleared and flushed first, then the stores are
        // reloaded and the activity is recreated, so the new UI reads the reloaded data.
        if (positive) {
            (PreferencesStorage.get("NETWORKMAPLIST") as NetworkMapList).clear()
            PreferencesStorage.flush()
            LocationRegistry.locationHistory().reload()
            LocationRegistry.stationHistory().reload()
            LocationRegistry.connectionHistory().reload()

            TakeMeThereStore.getInstance().reload()
            settingsFragment.requireActivity().recreate()
        }
    }

    override fun getKey(): String? {
        // A null owner or a missing location gives a null key.
        val location = (owner as JourneyDetails2?)?.location ?: return null
        return location.name
    }

    override fun set(positioning: GeoPositioning?) {
        when (kind) {
            // Kind 6 updates a LocationFlyout and every other kind a PoiFlyout. A null positioning
            // clears the current position.
            6 -> {
                val flyout = owner as LocationFlyout
                flyout.requestParams.currentPosition = positioning?.point
                flyout.locationView?.refresh()
            }
            else -> {
                val flyout = owner as PoiFlyout
                flyout.requestParams.currentPosition = positioning?.point
                flyout.locationView?.refresh()
            }
        }
    }

    override fun createTask(item: Any?): PendingTask<*> {
        val fragment = owner as PushSubscriptionsFragment
        val channelItem = item as ChannelItem

        return ChannelPendingTask(fragment.requireContext(), channelItem)
    }

    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val context = owner as TransportBackend
                val request = input as TransportBackend.BackendRequest
                AppHelpers.logFormatted("CctTransportBackend", "Making request to: %s", request.url)
                val httpURLConnection = request.url.openConnection() as HttpURLConnection
                httpURLConnection.connectTimeout = 30000
                httpURLConnection.readTimeout = context.readTimeout
                httpURLConnection.doOutput = true
                // Redirects are not followed here. A 301, 302 or 307 is returned with its Location
                // header so the caller can retry at that URL.
                httpURLConnection.instanceFollowRedirects = false
                httpURLConnection.requestMethod = "POST"
                httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.0.0"))
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
                httpURLConnection.setRequestProperty("Content-Type", "application/json")
                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
                val string = request.apiKey
                // The API key header is sent only when a key is set.
                string?.let { httpURLConnection.setRequestProperty("X-Goog-Api-Key", it) }
                try {
                    // The body is written as gzip-compressed JSON. Closing the gzip stream writes
                    // its trailer, and that must happen before the response code is read below.
                    // The JSON writer is flushed before that close.
                    httpURLConnection.outputStream.use {
                        GZIPOutputStream(it).use { gzipOutputStream ->
                            val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                            val config = (context.dataEncoder as JsonDataEncoder).config
                            val encoderContext = JsonObjectEncoderContext(
                                bufferedWriter,
                                config.objectEncoders,
                                config.valueEncoders,
                                config.fallbackEncoder,
                                config.ignoreNullValues
                            )
                            encoderContext.add(request.requestBody, false)
                            encoderContext.close()
                            encoderContext.jsonWriter.flush()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Only I/O and encoding failures become responses; any other exception
                    // propagates. Connect and unknown-host failures map to 500, everything else to
                    // 400.
                    if (e !is IOException && e !is EncodingException) throw e
                    val errorMessage =
                        if (e is ConnectException || e is UnknownHostException) "Couldn't open connection, returning with 500" else "Couldn't encode request, returning with 400"
                    AppHelpers.logError(
                        "CctTransportBackend",
                        errorMessage,
                        e
                    )
                    return TransportBackend.BackendResponse(if (e is ConnectException || e is UnknownHostException) 500 else 400, null, 0L)
                }
                val responseCode = httpURLConnection.responseCode
                AppHelpers.logInfo("CctTransportBackend", "Status Code: $responseCode")
                AppHelpers.logInfo("CctTransportBackend", "Content-Type: ${httpURLConnection.getHeaderField("Content-Type")}")
                AppHelpers.logInfo("CctTransportBackend", "Content-Encoding: ${httpURLConnection.getHeaderField("Content-Encoding")}")
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val header = httpURLConnection.getHeaderField("Location")
                    return TransportBackend.BackendResponse(responseCode, URL(header), 0L)
                }
                // Any non-200 status is returned with no next-request time (0).
                if (responseCode != 200) {
                    return TransportBackend.BackendResponse(responseCode, null, 0L)
                }
                val inputStream = httpURLConnection.inputStream
                inputStream.use {
                    // The body is decompressed only when the server declares gzip encoding.
                    val inputStreamToUse = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(it)
                    } else it
                    inputStreamToUse.use { stream ->
                        val reader = BufferedReader(InputStreamReader(stream))
                        TransportBackend.BackendResponse(responseCode, null, ServerResponse.fromJson(reader).nextRequestMillis)
                    }
                }
            }
            else -> {
                // Here owner holds an SQL statement that runs first. Afterwards, events with 16 or
                // more attempts are deleted. The result is always null.
                val query = owner as String
                val database = input as SQLiteDatabase
                database.compileStatement(query).execute()
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
                null
            }
        }
    }

    override fun getContext(): Context = owner as TalnolorBaseActivity
}
