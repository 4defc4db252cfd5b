package talnolor

import androidx.lifecycle.MutableLiveData

object ConnectionRequestStore : MapRequestState<RequestParams>(RequestParams(null, null, null),
    { RequestParams(it) },
   "ConnectionRequest") {

    @JvmStatic
    public var request: RequestParams
        get() = get()
        public set(value) = set(value)

    init {
        val stored = map.get(keyPrefix)?.let {
            BaseRequestParams.deserialize(RequestParams::class.java, it)
        }
        // Only ALL and WITHOUT_VIAS reuse the stored request. Otherwise the active profile's
        // params are used when profiles are enabled, else a fresh request.
        val request = config.preferences.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF").let { persistenceMode ->
            if (persistenceMode != "ALL" && persistenceMode != "WITHOUT_VIAS") (if (config.isConnOptionsProfilesEnabled) AppHelpers.getProfileStore().getActiveProfile()?.reqParams else null) else stored
        } ?: RequestParams(null, null, null)
        // When the base came from a profile or default, the stored locations and time are still
        // copied onto it.
        if (stored != null && stored !== request) {
            request.origin = stored.origin
            request.destination = stored.destination
            request.setDate(stored.date, false)
        }
        request.enabled = true
        applyRequestTimeRules(request)
        set(request)
    }

    /**
     * The request screen (planner actions) that edits the stored request, for views that follow
     * it (the map planner's flyout); null when none does.
     */
    @JvmStatic
    val activeScreen = MutableLiveData<Any?>()

    /** The stored request is no longer edited by a screen: [activeScreen] is cleared. */
    @JvmStatic
    fun close() {
        if (activeScreen.value != null) {
            activeScreen.postValue(null)
        }
    }

    override fun applyRequest(rp: RequestParams) {
        if (rp.serialized == null) {
            val mask = if (config.preferences.getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF") != "ALL") 0 or 8 or 16 else 8
            map.put(keyPrefix, rp.serialize(mask))
        }
    }
}
