/*
 * Holds the state for booking a taxi through an external link. externalLink is the central
 * LiveData, and tariff, connection and hasConnection are all derived from it. Once a request is
 * validated, ConnectionCallback runs startConnectionSearch. That method loads routes, takes the
 * first connection, extracts the external link of the first tariff definition and stores it;
 * callExternalLink then opens that link. Progress is reported through loadingConnection, and
 * failures through errorLoadingConnection as events carrying a string resource id.
 */
package de.talnolor.tariff.xbook.ui

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.getOrNull
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import de.talnolor.utils.livedata.setEvent
import talnolor.AbstractPlannerActions
import talnolor.AppSettings
import talnolor.DateTimeData
import talnolor.ExternalLink
import talnolor.TalnolorDateTime
import talnolor.TalnolorViewHost
import talnolor.HciConnectionDataSource
import talnolor.LiveDataTransformations
import talnolor.ObservableParams
import talnolor.RequestParams
import talnolor.SpfService
import talnolor.TariffLauncher
import talnolor.TariffMapper
import talnolor.TimeFormats
import talnolor.TripSearchViewModel
import talnolor.ValueLiveData
import kotlinx.coroutines.launch

/**
 * ViewModel for an external booking of a taxi
 */
class ExternalLinkTaxiBookingViewModel(application: Application, service: SpfService) : TripSearchViewModel(application) {

    /**
     * This starts as an empty ExternalLink, so the derived values begin as whatever that empty
     * link holds.
     */
    val externalLink = ValueLiveData(ExternalLink())

    fun setExternalLink(externalLink: ExternalLink) {
        this.externalLink.value = externalLink
    }

    val tariff = LiveDataTransformations.map(externalLink) { it?.tariffDefinition }

    fun callExternalLink(activity: Activity, screenNavigation: TalnolorViewHost) {
        externalLink.value?.let { link ->
            TariffLauncher.openTariff(activity, link, screenNavigation, null)
        }
    }

    val connection = LiveDataTransformations.map(externalLink) { it?.connection }
    val dateTime = ValueLiveData<TalnolorDateTime>()

    /**
     * This is set only after a search finds a connection.
     */
    val conReqParams = ObservableParams(RequestParams(null, null, null)) { RequestParams(it) }

    val hasConnection = LiveDataTransformations.map(connection) {
        it != null
    }
    val loadingConnection = ValueLiveData(false)
    /**
     * The mutable source stays private, so only this ViewModel emits errors. Observers see it
     * through the read-only getter.
     */
    private val _errorLoadingConnection = ValueLiveData<Event<Int>>()
    val errorLoadingConnection: LiveData<Event<Int>>
        get() = _errorLoadingConnection

    /**
     * Every assignment is forwarded as an ISO 8601 string. Null is forwarded as a default
     * TalnolorDateTime.
     */
    val dateTimeData: DateTimeData = object : DateTimeData {
        // Every assignment re-sends the time, even when the value is unchanged. Null is replaced
        // by a default-constructed TalnolorDateTime before printing.
        override var dateTime: TalnolorDateTime? = null
            set(value) {
                field = value
                // the chosen time is passed on as ISO 8601 string
                setIso8601DateTime(TimeFormats.iso8601.print((value ?: TalnolorDateTime()).toDateTime()))
            }
    }

    /**
     * The search runs in viewModelScope, so it is cancelled when the ViewModel is cleared. The
     * request variant comes from the config key and falls back to null.
     */
    fun startConnectionSearch(requestParams: RequestParams) {
        viewModelScope.launch {
            requestParams.requestVariant = AppSettings.instance.config.getString("XBOOK_TAXI_BOOKING_REQ_VARIANT", null)
            requestParams.setDate(dateTimeData.dateTime, false)
            val application = getApplication<Application>()
            val dataSource = HciConnectionDataSource(application)
            loadingConnection.value = true
            val result = dataSource.loadRoutes(requestParams)
            // con is null when loading failed or when the result holds zero connections.
            val con = result.getOrNull()?.takeIf { it.getConnectionCount() > 0 }?.getConnection(0)
            var success = false
            if (con != null) {
                val tariffOverview = TariffMapper.buildTariffOverview(
                    application,
                    con.tariff,
                    false,
                    con
                )
                // A connection without an external link still counts as success. In that case
                // conReqParams is updated but externalLink keeps its previous value.
                val link = tariffOverview.tariffGroups.firstOrNull()
                    ?.tariffDefinitions
                    ?.firstOrNull()
                    ?.externalLink
                if (link != null) {
                    // The connection and request params are attached to the link, so the
                    // connection and hasConnection values derived from externalLink reflect this
                    // search.
                    link.connection = con
                    link.requestParams = requestParams
                    setExternalLink(link)
                }

                conReqParams.set(requestParams)
                success = true
            }
            // This is reached only when no connection was found.
            if (!success) {
                _errorLoadingConnection.setEvent(R.string.haf_no_connection)
            }
            loadingConnection.value = false
        }
    }

    inner class ConnectionCallback : AbstractPlannerActions.RequestValidatorCallback {

        override fun onValidated(requestParams: RequestParams, adjusted: Boolean) {
            // The search is handed to the UI thread because it assigns LiveData values and uses
            // setEvent directly.
            AppUtils.runOnUiThread { startConnectionSearch(requestParams) }
        }

        override fun onValidationFailed(requestParams: RequestParams, reason: String?) {
            // The failure path uses postEvent instead, so it needs no thread hop.
            _errorLoadingConnection.postEvent(R.string.haf_error_code_CGI_FAIL)
        }
    }
}
