/*
 * Keeps the station-table request as one shared state, stored in a map under keyPrefix. At
 * creation it restores the last stored request according to the
 * STATIONTABLE_REQUEST_OPTIONS_PERSIST preference, forces departure mode and applies the
 * request-time rules before setting it. Each applied request is written back through
 * persistRequest, in full or in limited form depending on the same preference.
 */
package talnolor

object DepartureRequest : MapRequestState<StationTableParams>(
        StationTableParams(),
        { StationTableParams(it) },
        "AbfahrtRequest"
), DepartureRequestApi, RefreshableRequest {

    init {
        val old = map[keyPrefix]?.let { AbstractRequestParams.deserialize(StationTableParams::class.java, it) }
        val persist = config.preferences.getString(
                "STATIONTABLE_REQUEST_OPTIONS_PERSIST",
                "OFF"
        )
        var fresh: StationTableParams? =
        if (persist == "ALL" || persist == "WITHOUT_DIRECTION") {
            old
        } else {
            null
        }
        if (fresh == null) {
            fresh = StationTableParams()
        }
        if (old != null) {
            // When old was not reused, its station and date are still copied into the new object,
            // so these two survive even with persistence OFF.
            val legacy = if (old === fresh) {
                null
            } else {
                old
            }
            legacy?.let {
                fresh.station = it.station
                fresh.setDate(it.date, false)
            }
        }
        // Direction is forced to departure for every setting, including ALL.
        fresh.setIsDeparture(true)
        applyRequestTimeRules(fresh)
        set(fresh)
    }

    /**
     * Every request set is stored, as persistRequest decides.
     */
    override fun applyRequest(connectionRefresher: StationTableParams) = persistRequest(connectionRefresher)

    override fun setDeparture(departure: Boolean) = modify { setIsDeparture(departure) }

    override fun isDeparture(): Boolean = get().isDeparture

    override fun setDateTime(dateTime: TalnolorDateTime) = modify { setDate(dateTime, false) }

    override fun getDateTime(): TalnolorDateTime? = get().date?.let { TalnolorDateTime(it) }

    // Flips the direction when its tab is not configured. For example, departure without a
    // DEPARTURE tab becomes arrival without checking whether an ARRIVAL tab exists.
    override fun normalizeDeparture(value: AbstractRequestParams) {
        val nn = value as StationTableParams
        if (nn.isDeparture && !config.hasStationTableTab("DEPARTURE")) {
            nn.setIsDeparture(false)
        } else if (!nn.isDeparture && !config.hasStationTableTab("ARRIVAL")) {
            nn.setIsDeparture(true)
        }
    }

    override fun persistRequest(rp: AbstractRequestParams) {
        rp as StationTableParams
        val persist = config.preferences.getString(
                "STATIONTABLE_REQUEST_OPTIONS_PERSIST",
                "OFF"
        )
        val stringRequest = if (persist == "ALL") {
            rp.toJson()
        } else {
            rp.toJsonLimited(1024)
        }
        map.put(keyPrefix, stringRequest)
    }

    override fun refreshRequest() {
        // Rebuilds the params from station, date and direction only, so every other option returns
        // to its default.
        val c = get()
        val date: TalnolorDateTime? = c.date
        set(StationTableParams(c.station, date, c.isDeparture))
    }
}
