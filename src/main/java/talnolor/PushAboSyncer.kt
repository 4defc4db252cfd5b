/*
 * Brings the locally stored push subscriptions and the RSS channel push ids in line with the
 * server. syncAbos fetches channels, subscription ids and subscriptions, then deletes local abos
 * the server no longer lists and drops abos whose mode the config disables. It then updates abos
 * already held, checks the new ones per type, stores the survivors, updates channel push ids and
 * dispatches any events. validIntervalAbos is shared state: syncAbos clears it, updateExistingAbos
 * and the interval check fill it, and the end-date resubscription reads it. isSyncDue and
 * saveLastSyncTimestamp share one timestamp in plain storage.
 */
package talnolor

import android.content.Context
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.rss.RssChannel
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.utils.PushUtils
import de.talnolor.utils.concurrency.runLocking
import de.talnolor.utils.getOrNull

open class PushAboSyncer(privateContext: Context, repository: CancelToken) {
    val context : Context = privateContext
    /**
     * Holds the interval abos found valid during the current sync; it is cleared at the start of
     * syncAbos but not by syncSingleAbo.
     */
    val validIntervalAbos = ArrayList<MonitorSubscription>()
    val repository = repository

    /**
     * Returns at once; the work runs on a new thread.
     */
    fun syncInBackground(lastSyncedCrc: String, callback: PushCallback){
        Thread(MultiTaskRunnable5(this, callback, lastSyncedCrc, 3)).start()
    }

    /**
     * For each server abo whose id the container already holds, copies status, channel ids and
     * pause limit onto the stored abo, writes it through the dao and removes the server abo from
     * the list. Afterwards the list holds only abos the container does not know. A null list
     * throws.
     */
    fun updateExistingAbos(abos: MutableList<MonitorSubscription>?){
        val abosIter = abos!!.iterator()
        while(abosIter.hasNext()){
            val abo = abosIter.next()
            val abos: AbosContainer? = AbosContainer.getInstance()
            val existingAbo: MonitorSubscription? = abos?.getAbo(abo.id)
            //aktualisierte Daten von Server und aktueller Stand im AbosContainer setzen
            if(existingAbo!=null){
                existingAbo.status = abo.status
                existingAbo.subscribedChannelIds = abo.subscribedChannelIds
                existingAbo.pauseLimit = abo.pauseLimit
                abos?.dao?.update(existingAbo)
                // The server's object, not the stored one, is recorded as valid.
                if(abo is IntervalPushAbo){
                    validIntervalAbos.add(abo)
                }
                abosIter.remove()
            }
        }
    }

    /**
     * Stores the current time in milliseconds, as text, for isSyncDue to read.
     */
    fun saveLastSyncTimestamp(){
        val sharedPrefs = PreferencesStorage.openPlainStorage("pushSyncMap")
        val timestamp = TalnolorDateTime().mutableDateTime.millis.toString()
        sharedPrefs[LAST_SYNC_TIMESTAMP] = timestamp
    }

    /**
     * Compares the time since the stored timestamp with PUSH_AUTO_SYNC_MIN_TIME seconds, default
     * 60, converted to milliseconds. With the default and a last sync 90 s ago, 90000 > 60000
     * gives true.
     */
    public fun isSyncDue(): Boolean {
        val savedTimestampString = PreferencesStorage.openPlainStorage("pushSyncMap")[LAST_SYNC_TIMESTAMP, null]
        val syncDue = AppSettings.getInstance().config.getInt("PUSH_AUTO_SYNC_MIN_TIME", 60) * 1000
        var timeSinceLastSync : Long
        try{
            timeSinceLastSync = java.lang.Long.parseLong(savedTimestampString)
            timeSinceLastSync = TalnolorDateTime().mutableDateTime.millis - timeSinceLastSync
        }catch (e : NumberFormatException){
            // A missing or unparsable timestamp ends up here, so a first sync is always due.
            return true
        }
        return timeSinceLastSync > syncDue
    }

    /**
     * A failure of the journey request is rethrown only after the local deletions and dao updates
     * have run, so those stay while the new abos are not stored.
     */
    @Throws(Exception::class)
    open fun syncAbos() {
        validIntervalAbos.clear()
        val channels = PushSubscriptions.getChannels(context)
        SubscriptionRepository.saveChannels(context, channels)
        val allSubscriptionIds = PushSubscriptions.fetchSubscriptionIds(
                context,
                ApplicationContextRef(context)
        )

        val abos =
                PushSubscriptions.fetchSubscriptions(
                        context,
                        PushRegistrationHandler.getInstance().getUserId(context),
                        allSubscriptionIds
                )

        // The abo pass is skipped only when the server sends no abos and the container holds none.
        // An empty server list with local abos still goes through and deletes every local abo
        // absent from the fetched id list.
        abos.abos?.let { abos ->
            if (abos.size > 0 || AbosContainer.getInstance().hasAbos()) {
                //Löschen nicht vorhandener Abos
                val aboContainer = AbosContainer.getInstance()
                for (aboId in aboContainer.dao.getAboIds()) {
                    if (!allSubscriptionIds.contains(aboId)) {
                        aboContainer.dao.deleteAbo(aboId)
                    }
                }

                //Herausfiltern & Löschen der durch die Config deaktivierten Abos
                val abosIter = abos.iterator()

                while (abosIter.hasNext()) {
                    val abo = abosIter.next()
                    // Abos whose push mode flag the config does not set are removed from the list
                    // only, so they are neither updated nor stored.
                    if (!MainConfig.getInstance().hasPushFlag(PushUtils.getModeForAbo(abo))) {
                        abosIter.remove()
                    }
                }

                //Abosdaten aktualisieren
                updateExistingAbos(abos)
                // From here on the list holds only abos new to the container, so each check below
                // and the final store concern those.
                if (MainConfig.getInstance().hasPushFlag(1)) {
                    val abosIter = abos.iterator()
                    while (abosIter.hasNext()) {
                        val abo: MonitorSubscription = abosIter.next()
                        if (abo is ConnectionPushAbo) {
                            // A failed or empty reconstruction removes the abo.
                            val con : Connection? = ConnectionReconstruction.reconstruct(
                                    context,
                                    abo.reqParams
                            ).getOrNull()
                            if (con != null) {
                                abo.connection = con
                                // The abo's request is rebuilt from the reconstructed connection's
                                // departure and arrival locations and departure time; only the
                                // "baim" parameter of the old request is carried over.
                                val newReqParams = ConnectionRequestParams(
                                        con.departure.location,
                                        con.arrival.location,
                                        TalnolorDateTime(con.date.getUtcOffset(), con.departure.departureTime)
                                )
                                val bAim = abo.reqParams.getParam("baim", true)
                                if (bAim != null) {
                                    newReqParams.setParam("baim", bAim, true)
                                }
                                abo.reqParams = newReqParams
                            } else {
                                abosIter.remove()
                            }
                        }
                    }
                }
                if (MainConfig.getInstance().hasPushFlag(2)) {
                    val abosIter = abos.iterator()
                    while (abosIter.hasNext()) {
                        val abo: MonitorSubscription = abosIter.next()
                        if (abo is IntervalPushAbo) {
                            var valid = true
                            if (valid) {
                                // Start, target and each non-null via must all be found by a
                                // location search; after the first failure no further search runs
                                // for this abo.
                                valid = sendLocationRequest(
                                    context,
                                    abo.reqParams.start,
                                    ApplicationContextRef(context),
                                    null
                                )
                            }
                            if (valid) {
                                valid = sendLocationRequest(
                                        context,
                                        abo.reqParams.target,
                                        ApplicationContextRef(context),
                                        null
                                )
                            }
                            for (viaLocation in abo.reqParams.vias) {
                                if (valid && viaLocation != null) {
                                    valid = sendLocationRequest(
                                        context,
                                        viaLocation,
                                        ApplicationContextRef(context),
                                        null
                                    )
                                }
                            }
                            if (!valid) {
                                abosIter.remove()
                            } else {
                                // Valid new interval abos join those added by updateExistingAbos
                                // for the end-date check below.
                                validIntervalAbos.add(abo)
                            }
                        }
                    }
                }

                if (MainConfig.getInstance().hasPushFlag(4)) {
                    val journeyHandles = java.util.ArrayList<JourneyHandle?>()
                    for (abo in abos) {
                        if (abo is JourneyPushAbo) {
                            journeyHandles.add(TextJourneyHandle(abo.journeyId))
                        }
                    }
                    // With no journey abos no request is sent; otherwise one request covers all
                    // handles, and any failure aborts the whole sync.
                    val response: List<Journey?>? = if (journeyHandles.size == 0) {
                            emptyList()
                        } else {
                            try {
                                val requestFactory = ConfigUtils.createRequestFactory(context)
                                val request: HCIRequest = requestFactory.createJourneyRequest(journeyHandles)
                                val result: HCIResult = HciServerConnection(context).execute(ApplicationContextRef(context), request)!!
                                requestFactory.parser.parseJourneys(result)
                            } catch (e: Exception) {
                                throw Exception("Could not get journeys from server", e)
                            }
                        }

                    val abosIter = abos.iterator()
                    while (abosIter.hasNext()) {
                        val abo  = abosIter.next()
                        if (abo is JourneyPushAbo) {
                            var journey: Journey? = null
                            for (responseJourney in response!!) {
                                // Matching is by handle data equal to journeyId; a journey the
                                // server did not return removes the abo.
                                if (responseJourney!!.handle.data == abo.journeyId) {
                                    journey = responseJourney
                                    break
                                }
                            }
                            if (journey == null) {
                                abosIter.remove()
                                continue
                            }
                            var valid = true
                            if (valid) {
                                // Both the journey's departure and arrival locations must still be
                                // found.
                                valid = sendLocationRequest(
                                        context,
                                        abo.journeyDepartureLocation,
                                        ApplicationContextRef(context),
                                        null
                                )
                            }
                            if (valid) {
                                valid = sendLocationRequest(
                                    context,
                                    abo.journeyArrivalLocation,
                                    ApplicationContextRef(context),
                                    null
                                )
                            }
                            if (valid) {
                                abo.journey = journey
                            } else {
                                abosIter.remove()
                            }
                        }
                    }
                }
                //Regions aktualisieren
                if(MainConfig.getInstance().hasPushFlag(8)) {
                    val params = ServerInfoConfig()
                    params.forceUpdate = true
                    // Forces a server info update and blocks this thread until configure returns;
                    // the lookups below then read ServerInfoState.regions.
                    val result = kotlinx.coroutines.runBlocking {
                        TalnolorServerInfoRequest.configure(context, params)
                    }

                    val abosIter = abos.iterator()
                    while(abosIter.hasNext()){
                        val abo = abosIter.next()
                        if(abo is RegionPushAbo){
                            // Region ids are looked up as strings; an id with no name removes the
                            // abo.
                            val regionName = ServerInfoState.regions[abo.regionId.toString()]
                            if(regionName != null) {
                                abo.regionName = regionName
                            }else{
                                abosIter.remove()
                            }
                        }
                    }

                }

                //Abos in Datenbank speichern
                val container = AbosContainer.getInstance()
                // The remaining new abos are stored while the container's lock is held.
                container.lock.runLocking {
                    container.update(abos, false)
                }

                // Repeating interval abos whose end date is near
                for (i in validIntervalAbos) {
                    // Only repeating interval abos with an end date qualify. One whose end is less
                    // than 100 minutes away, or already past, is subscribed again: end at 18:00
                    // and now 16:45 gives 75 < 100, so it resubscribes. A failed subscribe is
                    // printed and the loop goes on.
                    if (i.endDate != null && i.isRepetitionSet) {
                        if (i.endDate!!.toMinutes() - TalnolorDateTime().toMinutes() < 100) {
                            try {
                                PushSubscriptions.subscribe(context, ApplicationContextRef(context), i)
                            }catch(e : Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        // The channel pass runs when the server sent channels or the local repository has some,
        // and only with push flag 16.
        if(abos.channels.size > 0 || RssAboManager.getInstance().repository.hasChannels()){
            val channels = abos.channels
            if(MainConfig.getInstance().hasPushFlag(16)){
                val abosManager = RssAboManager.getInstance()
                val aboChannels = abosManager.repository.getChannels()
                //Clear push id of channels not in server list
                for(channel in aboChannels){
                    // A local channel whose push id is set but not among the server's subscription
                    // ids gets its push id cleared.
                    if(!TextUtils.isEmpty(channel.pushId) && !allSubscriptionIds.contains(channel.pushId)){
                        abosManager.setPushId(channel.id, "")
                    }
                }
                //Update remote channels
                for(channel in channels){
                    var rssChannel : RssChannel? = null
                    for(tempChannel in aboChannels){
                        // Server channels are matched to local ones by URL; a server channel with
                        // no local match is ignored.
                        if(channel.url == tempChannel.url){
                            rssChannel = tempChannel
                            break
                        }
                    }
                    rssChannel?.let{
                        abosManager.setPushId(it.id, channel.pushId)
                    }
                }
            }
        }

        abos.events?.let{
            // abos.abos is the same list the checks above trimmed, so when that pass ran it now
            // holds only the surviving new abos.
            dispatchPushEvents(abos.abos!!, abos.events)
        }
    }

    /**
     * Refreshes one subscription: fetches only the given id, updates the stored abo if the
     * container holds it and stores any events against an empty abo list. It then asks the RSS
     * repository to unsubscribe the id and refreshes the channel manager only when that returns
     * true. Unlike syncAbos, it stores no new abos.
     */
    @Throws(Exception::class)
    open fun syncSingleAbo(id: String) {

        val abos = PushSubscriptions.fetchSubscriptions(
                context,
                PushRegistrationHandler.getInstance().getUserId(context),
                ArrayList<String>().apply{
                    add(id)
                }
        )

        //Abos Updaten
        updateExistingAbos(abos.abos)

        if(abos.events != null){
            dispatchPushEvents(emptyList(), abos.events)
        }

        val channelManager = RssAboManager.getInstance()
        val isUnsubscribed = channelManager.repository.unsubscribe(id)
        if(isUnsubscribed){
            RssAboManager.getInstance().refresh(context)
        }

    }

    /**
     * Turns each stored event of an abo id the container holds into a PushEvent, skipping ids the
     * container lacks. The events are saved under the container's lock, then the event store goes
     * to the RSS manager under that manager's lock. A null store throws.
     */
    fun dispatchPushEvents(abos: List<MonitorSubscription>, ai: RssEventStore?) {

        val pushNotificationEvents = ArrayList<PushEvent>()
        for(id in ai!!.getAboIds()){
            if(!AbosContainer.getInstance().hasAbo(id)){
                continue
            }
            for(i in 0 until ai.getEventCount(id)){
                val timestamp = ai.getTimestamp(id, i)
                val message = ai.getMessage(id, i)
                val pushEvent = PushEvent(id, timestamp, message)
                for(abo in abos) {
                    if(abo.id == id)
                        pushEvent.setTimestamp(timestamp)
                }
                pushNotificationEvents.add(pushEvent);
            }
        }

        //in Datenbank speichern
        val abosContainer = AbosContainer.getInstance()
        abosContainer.lock.runLocking {
            abosContainer.addPushEvents(pushNotificationEvents)
        }

        //RSS Dingsbums speichern
        val channelManager = RssAboManager.getInstance()
        channelManager.lock.runLocking {
            channelManager.updatePushEvents(ai)
        }
    }

    fun syncAbosInBackground(callback : PushCallback, lastSyncedCrc: Boolean) {
        // When the config reports no flag for Int.MAX_VALUE, the callback finishes at once on the
        // calling thread and no thread starts.
        if(!MainConfig.getInstance().hasPushFlag(Int.MAX_VALUE)){
            callback.onFinished()
            return
        }
        Thread(SyncWithCallback(this, lastSyncedCrc, callback)).start()
    }

    /**
     * Whether the timetable still knows [location]: a location search for it gives at least one
     * match. A failed search counts as not known. The search runs on the calling thread.
     */
    private fun sendLocationRequest(context: Context, location: de.talnolor.data.Location?, cancelToken: CancelToken, listener: Any?): Boolean {
        val params = LocationRequestParams().apply { this.location = location }
        val result = HciLocationRepository(context).searchLocations(params)
        return result is de.talnolor.utils.Result.Success && result.data.isNotEmpty()
    }

    companion object {
        private const val LAST_SYNC_TIMESTAMP = "pushSyncLastTimestamp"
        @JvmField val lock = Any()
    }
}
