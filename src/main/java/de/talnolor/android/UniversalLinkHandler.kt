/*
 * Handles universal links. It first requires a "context" value and a "ulVersion" whose major part
 * matches the configured UNIVERSAL_LINKING_VERSION; it then dispatches on context: "TP" for
 * connections and reconstruction, "Map" for the map and "SQ" for the station board. Station ids
 * are resolved with a blocking lookup on HciLocationRepository, so those paths start worker
 * threads. Those threads reach the UI through runOnUiThreadAndWait and show a wait dialog there.
 */
package de.talnolor.android

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import de.talnolor.utils.getOrDefault
import de.talnolor.utils.runBlockingCatchingInterruption
import talnolor.ActivityDialogShower
import talnolor.TalnolorAppConfig
import talnolor.TalnolorViewHost
import talnolor.HciLocationRepository
import talnolor.LocationRepositoryFactory
import talnolor.LocationSearchContinuation
import talnolor.ModuleDataSource
import talnolor.MultiTaskRunnable2
import talnolor.SearchRequestOptions
import talnolor.StationSearchRunnable

open class UniversalLinkHandler(
    activity: ComponentActivity, navigationStack: TalnolorViewHost,
    navigationHost: ModuleDataSource, uri: Uri
) :
    DeepLinkHandler(activity, navigationStack, navigationHost, uri) {
    var progressDialog: AlertDialog? = null

    /**
     * A stationId is looked up first. If there is none, or the lookup finds nothing, the base
     * "input" parsing is used.
     */
    override fun parseInputLocation(parameters: Map<String, String?>): Location? {
        var inputLocation: Location? = null
        if (parameters.containsKey("stationId")) {
            inputLocation = findLocationById(context, parameters["stationId"])
        }
        return inputLocation ?: super.parseInputLocation(parameters)
    }

    /**
     * Runs on the calling worker thread. The wait dialog is shown on the UI thread, then the base
     * search, including its blocking station lookup, runs here.
     */
    fun runWithWaitDialog(parameters: HashMap<String, String?>) {
        val progressDialogBuilder = AlertDialog.Builder(activity)
        progressDialogBuilder.setMessage(R.string.haf_universallink_wait)
        AppUtils.runOnUiThreadAndWait(ActivityDialogShower(this,progressDialogBuilder))
        super.openConnectionSearch(parameters)
        // progressDialog must have been set by the time this runs, or the !! throws.
        progressDialog!!.dismiss()
    }

    override
    fun openConnectionSearch(parameters: HashMap<String, String?>): Boolean {
        // With journey input the lookup runs on a new thread, and this returns true before the
        // board opens.
        if (hasJourneyInput(parameters)) {
            Thread(MultiTaskRunnable2(this, parameters, 1)).start()
        } else {
            super.openConnectionSearch(parameters)
        }
        return true
    }

    /**
     * parses the link and opens the appropriate screen
     *
     * @return true if the link was handled
     */
    override fun handleLink(): Boolean {
        val parameters =
            parseQueryParameters(uri)

        //retrieve parameters
        val service = parameters["context"]
        val version = parameters["ulVersion"]
        // Both context and ulVersion must be present, or the link is rejected with false.
        if (!(service == null || !parameters.containsKey("ulVersion"))) {
            var acceptedVersion = true
            try {
                var formatted = version
                // Only the part before the first dot is compared: "1.3" gives 1, which matches the
                // default of 1. ".5" keeps its dot because indexOf returns 0, so parseInt fails
                // and the link is rejected.
                if (formatted != null && formatted.indexOf('.') > 0) {
                    formatted = formatted.substring(0, formatted.indexOf('.'))
                }
                if (formatted == null || Integer.parseInt(formatted) != TalnolorAppConfig.instance.preferences
                        .getInt("UNIVERSAL_LINKING_VERSION", 1)
                ) {
                    acceptedVersion = false
                }
            } catch (e: Exception) {
                acceptedVersion = false
            }
            if (! acceptedVersion) {
                AppUtils.runOnUiThread(UnsupportedLinkRunnable(this,activity))
                return false
            }
        } else {
            return false
        }

        when (service) {
            "TP" -> {
                val method = parameters["method"]
                // A method other than "request", "recon" or "storageRecon" leaves the when and
                // falls through to openConnectionSearch.
                if ("request" != method && method != null) {
                    if ("recon" == method || "storageRecon" == method) {
                        return handleReconRequest(method, parameters)
                    }
                } else if (!parameters.containsKey("SID") && !parameters.containsKey(
                        "ZID"
                    ) && ! parameters.containsKey("VID")
                ) {
                    startConnectionSearch(parameters, null, null, null)
                    return true
                } else {
                    Thread(StationSearchRunnable(this, parameters)).start()
                    return true
                }
            }
            "Map" -> return handleLocationId(parameters)
            "SQ" -> {
            }
            else -> return false
        }
        openConnectionSearch(parameters)
        return true
    }

    /**
     * looks up a Location by its station ID
     */
    fun findLocationById(context: Context, stationId: String?): Location? {
        var requestOptions:SearchRequestOptions = SearchRequestOptions()
        val location = Location()
        location.remoteId = stationId
        requestOptions.location = location
        val provider = LocationRepositoryFactory.createRenderer(
            context
        )
        val repository = provider as HciLocationRepository
        var requestOptionsArray = arrayOf<SearchRequestOptions>(requestOptions)
        var list = runBlockingCatchingInterruption {
            @Suppress("UNCHECKED_CAST")
            (LocationSearchContinuation(repository, requestOptionsArray).invoke() as de.talnolor.utils.Result<List<Location>>)
        }.getOrDefault(emptyList<Location>())
        if(list.size > 0){
            return list.get(0)
        }
        return null
    }

    override val productsKey: String
        get() = "products"
}
