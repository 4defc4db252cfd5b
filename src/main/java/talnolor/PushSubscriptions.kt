/*
 * Manages push subscriptions on the subscription server: creating, reading, snoozing and deleting
 * subscriptions, channels and RSS feeds. Each public call first checks the push configuration flag
 * and the user-agreement rule, and usually the server registration too. It then builds HCI request
 * frames with the factory from ConfigUtils, sends them through HciCommunicator and reads the
 * result frames with the factory's helper. subscribe stores the server id on the local object, and
 * fetchSubscriptions rebuilds local objects, RSS entries and event history from detail frames.
 * Most network work runs inside runWithRetry, which refreshes the registration and repeats the
 * request when the server answers with code -9 or -10.
 */
package talnolor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.google.gson.JsonObject
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.Location
import de.talnolor.data.RegionPushAbo
import de.talnolor.hci.model.HCIJourneyFilter
import de.talnolor.hci.model.HCIJourneyFilterMode
import de.talnolor.hci.model.HCIJourneyFilterType
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserDetails
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDelete
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDetails
import de.talnolor.hci.model.HCISubscrChannel
import de.talnolor.hci.model.HCISubscrCon
import de.talnolor.hci.model.HCISubscrDays
import de.talnolor.hci.model.HCISubscrError
import de.talnolor.hci.model.HCISubscrIntvl
import de.talnolor.hci.model.HCISubscrJourney
import de.talnolor.hci.model.HCISubscrRSS
import de.talnolor.hci.model.HCISubscrResultCode
import de.talnolor.hci.model.HCISubscrStatistics
import de.talnolor.hci.model.HCISubscrStatus
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.platform.Platform
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import talnolor.MonitorSubscription.Status
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList

/**
 * Keeps no state of its own. Every call reads MainConfig, PushAboStore, SubscriptionRepository and
 * PushRegistrationHandler again, so results depend on what those hold at the moment of the call.
 */
object PushSubscriptions {
    /**
     * Sends one create or update request for abo and writes the id parsed from the response back
     * into abo.id. The checks run in a fixed order and each ends in an AboException: push not
     * configured (-4), no user agreement (-7), still unregistered after one forced registration
     * attempt (-3), and an equal subscription already stored (-8). Subscription kinds other than
     * the five handled below raise IllegalArgumentException from inside the retry block.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun subscribe(context: Context, cancelToken: CancelToken, abo: MonitorSubscription) {
        // Int.MAX_VALUE is passed as the flag value here and in every general entry point; only
        // the RSS calls pass 16.
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                "subscribe called without user agreement. Please use runIfUserHasAgreed instead."
            )
        }

        val prHandler = PushRegistrationHandler.getInstance()
        // When the device is not registered, one registration attempt is made with force set to
        // true; the check that follows catches the case where that attempt still left it
        // unregistered.
        if (!prHandler.isRegisteredOnServer(context)) {
            prHandler.updateServerRegistration(context, true)
        }

        if (!prHandler.isRegisteredOnServer(context)) {
            throw AboException(
                -3,
                context.getString(R.string.haf_error_push_reg_title)
            )
        }

        // isDuplicateAbo returns false for every kind other than connection and interval, so
        // journey, region and line subscriptions are never rejected here.
        if (isDuplicateAbo(PushAboStore.getInstance(), context, abo)) {
            throw AboException(
                -8,
                context.getString(R.string.haf_error_push_duplicate)
            )
        }

        val userId = prHandler.getUserId(context)

        // Only a new subscription (empty id) with no channels gets the account's channel. An
        // existing one keeps its channel list. If the repository finds no channel for the user,
        // the list stays empty.
        if (abo.id.isEmpty() && abo.subscribedChannelIds.size == 0) {
            setSubscribedChannel(abo, userId)
        }

        // All building and sending happens inside run, so each retry rebuilds the request from
        // scratch. onRetry reassigns the account channel first, even for a subscription that
        // already had channels, so the next attempt loads the channel list again.
        runWithRetry(context, object : RetryableRequest<Void?> {
            override fun run(): Void? {
                // Channels are loaded inside run rather than before it, so a retry sees the list
                // that onRetry has just set.
                val channels =
                    SubscriptionRepository.loadSubscriptions(context, abo.subscribedChannelIds)

                val factory = ConfigUtils.createFactory(context)
                context.getString(R.string.haf_config_language_key2)
                val reqList =
                    LinkedList<HCIServiceRequestFrame>()
                val req = HCIServiceRequestFrame()
                req.setCfg(factory.buildConfig())
                // After the type switch, at most one of these four is non-null (region and line
                // both fill stat). All four are passed to the request, so the kind of subscription
                // follows from which field is set.
                val intvl: HCISubscrIntvl?
                val jny: HCISubscrJourney?
                val con: HCISubscrCon?
                val stat: HCISubscrStatistics?

                if (abo is IntervalPushAbo) {
                    // Interval subscriptions are built entirely by the factory from abo and its
                    // monitor flags.
                    intvl = factory.buildInterval(
                        abo, factory.buildMonitorFlags(abo)
                    )
                    jny = null
                    con = null
                    stat = null
                } else if (abo is ConnectionPushAbo) {
                    intvl = null
                    jny = null
                    stat = null

                    // A connection is sent by its reconstruction key together with monitor flags,
                    // hysteresis and service days.
                    con = HCISubscrCon()
                        .apply {
                            monitorFlags = factory.buildMonitorFlags(abo)
                            hysteresis = factory.buildHysteresisCon(abo)
                            ctxRecon = abo.connection.reconstructionKey
                            serviceDays = HCISubscrDays()
                                .apply {
                                    // Service days start on the request date. A repeating
                                    // subscription ends at the timetable end and sets the weekday
                                    // bitfield; a one-off one begins and ends on the same date.
                                    // reqParams.date must be set, and timetableEnd too when
                                    // repetition is set, or the !! operators throw.
                                    beginDate = TalnolorUtils.toHciDate(abo.reqParams.date!!)

                                    if (abo.isRepetitionSet) {
                                        endDate = TalnolorUtils.toHciDate(abo.timetableEnd!!)
                                        selectedDays = factory.buildWeekdayBitfield(abo)
                                    } else {
                                        endDate = TalnolorUtils.toHciDate(abo.reqParams.date!!)
                                    }
                                }
                        }
                } else if (abo is JourneyPushAbo) {
                    intvl = null
                    con = null
                    stat = null

                    jny = HCISubscrJourney().apply {
                        // The journey is identified by the data of its handle, together with
                        // departure and arrival location and time.
                        jid = abo.journey.handle.data
                        dLoc = TalnolorUtils.toHciLocation(abo.journeyDepartureLocation)
                        // The departure time must be set. The arrival time is optional and is sent
                        // as an offset from the departure time, not as an absolute time.
                        dTime = TalnolorUtils.toHciDateTime(abo.journeyDepartureTime!!)

                        abo.journeyArrivalTime?.let {
                            aTime = TalnolorUtils.toHciTimeOffset(
                                it,
                                abo.journeyDepartureTime,
                                true
                            )
                        }

                        aLoc = TalnolorUtils.toHciLocation(abo.journeyArrivalLocation)
                        monitorFlags = factory.buildMonitorFlags(abo)
                        hysteresis = factory.buildHysteresisCon(abo)

                        serviceDays = HCISubscrDays().apply {
                            // Same date rule as for connections, but anchored on the journey's
                            // departure time instead of a request date.
                            beginDate = TalnolorUtils.toHciDate(abo.journeyDepartureTime!!)

                            if (abo.isRepetitionSet) {
                                endDate = TalnolorUtils.toHciDate(abo.timetableEnd!!)
                                selectedDays = factory.buildWeekdayBitfield(abo)
                            } else {
                                endDate = TalnolorUtils.toHciDate(abo.journeyDepartureTime!!)
                            }
                        }
                    }
                } else if (abo is RegionPushAbo) {
                    intvl = null
                    con = null
                    jny = null
                    // A region subscription carries only the region id and monitor flags; no
                    // service days are sent.
                    stat = HCISubscrStatistics().apply {
                        regExtId = abo.regionId
                        monitorFlags = factory.buildMonitorFlags(abo)
                    }
                } else if (abo is LinePushAbo) {
                    intvl = null
                    con = null
                    jny = null
                    // A line subscription is sent as a statistics subscription with no region id
                    // and a single include filter of type PID holding the line id.
                    // fetchSubscriptions relies on this shape: a statistics subscription with
                    // region id 0 and a PID filter is read back as a line subscription.
                    stat = HCISubscrStatistics().apply {
                        val jnyfentry = HCIJourneyFilter().apply {
                            type = HCIJourneyFilterType.PID
                            mode = HCIJourneyFilterMode.INC
                            value = abo.lineId
                        }
                        jnyFltrL.add(jnyfentry)
                        serviceDays = HCISubscrDays().apply {
                            // Appends one character per entry of selectedWeekdays, in list order:
                            // '1' if selected, '0' otherwise. For example
                            // [true,false,false,false,false,true,true] gives "1000011". The
                            // capacity of 7 is only an initial size; a longer list is still
                            // written out in full.
                            val daysOfWeek = StringBuilder(7)
                            for (day in abo.selectedWeekdays) {
                                daysOfWeek.append(if (day) "1" else "0")
                            }

                            // A line subscription always begins today, and no end date is set.
                            beginDate = TalnolorUtils.toHciDate(TalnolorDateTime())
                            selectedWeekdays = daysOfWeek.toString()
                            // The begin time is sent as a plain time of day, and only when a start
                            // filter exists.
                            abo.startFilter?.let { t ->
                                beginTime = TalnolorUtils.toHciTimeOnly(t, false)
                            }

                            // The end time is sent as an offset from startFilter, which may be
                            // null here.
                            abo.endFilter?.let { t ->
                                endTime = TalnolorUtils.toHciTimeOffset(t, abo.startFilter, false)
                            }
                        }
                    }
                } else {
                    throw IllegalArgumentException("Push Type not Supported")
                }


                // Each loaded channel is sent by id only.
                val channelList = ArrayList<HCISubscrChannel>()

                for (channel in channels) {
                    val ch = HCISubscrChannel().apply { channelId = channel.id }

                    channelList.add(ch)
                }

                /** add or edit?  */
                if (abo.id == "") {
                    // An empty id means the subscription was never created on the server, so it
                    // becomes a create. Otherwise the id is the server's numeric id and must parse
                    // with toInt, or a NumberFormatException is thrown.
                    req.setMeth(HCIServiceMethod.SUBSCR_CREATE)
                    req.setReq(HCIServiceRequest_SubscrCreate().apply {
                        this.userId = userId
                        this.intvlSubscr = intvl
                        this.jnySubscr = jny
                        this.conSubscr = con
                        this.statSubscr = stat
                        this.channels = channelList
                        // Whether the subscription counts as barrier-free is decided by the
                        // factory from abo.
                        baim = factory.isBaimSubscription(abo)
                    })
                } else {
                    req.setMeth(HCIServiceMethod.SUBSCR_UPDATE)
                    req.setReq(HCIServiceRequest_SubscrUpdate().apply {
                        this.subscrId = abo.id.toInt()
                        this.userId = userId
                        this.intvlSubscr = intvl
                        this.jnySubscr = jny
                        this.conSubscr = con
                        this.statSubscr = stat
                        this.channels = channelList
                        baim = factory.isBaimSubscription(abo)
                    })
                }

                // This request holds a single frame with id "0".
                req.setId("0")
                reqList.add(req)

                val httpRequest = factory.buildRequest()
                httpRequest.setSvcReqL(reqList)

                val com = HciCommunicator(context)
                // The caller's cancel token is passed to execute.
                val httpResponse = com.execute(cancelToken, httpRequest)

                // For updates the parsed id also overwrites abo.id. For creates this is the only
                // way the caller gets the new server id.
                abo.id = factory.helper.parseSubscribeId(httpResponse)

                return null
            }

            // Runs after the registration update and before the next attempt.
            override fun onRetry() {
                setSubscribedChannel(abo, userId)
            }
        })
    }

    /**
     * Fetches details for the given subscription ids and turns them into local objects, RSS
     * entries and an event store. It returns an empty snapshot with null events when registration
     * is not allowed or when ids is null or empty. The -4 and -7 checks throw AboException
     * directly. Any failure inside the try, including AboExceptions, is wrapped in a plain
     * Exception with the original as its cause.
     */
    @Throws(Exception::class)
    @JvmStatic
    fun fetchSubscriptions(context: Context, accountId: String, ids: List<String>?): SubscriptionSnapshot {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        // Missing registration is not an error here: the caller gets an empty snapshot, while
        // unsubscribeAll and setSnoozed throw -3 in that case.
        if (!isRegistrationAllowed(context)) {
            return SubscriptionSnapshot(
                Collections.emptyList(),
                Collections.emptyList(),
                null
            )
        } else if (ids == null || ids.size == 0) {
            return SubscriptionSnapshot(
                Collections.emptyList(),
                Collections.emptyList(),
                null
            )
        }

        try {
            return runWithRetry(
                context,
                object : RetryableRequest<SubscriptionSnapshot> {
                    override fun run(): SubscriptionSnapshot {
                        // The channel the repository finds for the account supplies the channel id
                        // for every details request. Without one the call fails with -4 before
                        // anything is sent.
                        val firstChannel =
                            SubscriptionRepository.findSubscription(accountId) ?: throw AboException(
                                -4,
                                context.resources.getString(R.string.haf_error_push_not_set_up)
                            )
                        val firstChannelId = firstChannel.id

                        val factory = ConfigUtils.createFactory(context)
                        val searchRequest = ArrayList<HCIServiceRequestFrame>()
                        // The batch starts with a search frame for the account, followed by one
                        // details frame per id. Below, only details results are read; the search
                        // result is skipped by the type checks.
                        searchRequest.add(HCIServiceRequestFrame().apply {
                            setCfg(factory.buildConfig())
                            setMeth(HCIServiceMethod.SUBSCR_SEARCH)
                            setReq(HCIServiceRequest_SubscrSearch().apply {
                                userId = accountId
                            })
                        })
                        for (id in ids) {
                            searchRequest.add(HCIServiceRequestFrame().apply {
                                setCfg(factory.buildConfig())
                                setMeth(HCIServiceMethod.SUBSCR_DETAILS)
                                setReq(HCIServiceRequest_SubscrDetails().apply {
                                    userId = accountId
                                    // Integer.valueOf throws NumberFormatException for an id that
                                    // is not decimal. The outer catch then wraps it.
                                    subscrId = Integer.valueOf(id)
                                    channelId = firstChannelId
                                })
                            })
                        }
                        val httpRequest = factory.buildRequest()
                        httpRequest.setSvcReqL(searchRequest)

                        val com = HciCommunicator(context)
                        // No cancel token is passed; execute receives an ApplicationContextRef
                        // built from the context instead.
                        val response =
                            com.execute(ApplicationContextRef(context), httpRequest)

                        val helper = factory.helper
                        helper.checkResult(response)
                        helper.logResult(response)

                        val aboList = ArrayList<MonitorSubscription>()

                        // The first pass builds one MonitorSubscription per details frame that can
                        // be converted.
                        for (frame in response.svcResL) {

                            val pushNotificationAbo: MonitorSubscription?
                            if (frame.getRes() !is HCIServiceResult_SubscrDetails) {
                                continue
                            }
                            val subscrDetails = frame.getRes() as HCIServiceResult_SubscrDetails
                            // A non-OK result code is only logged. The frame is still converted if
                            // it has details, and frames without details produce nothing.
                            if (subscrDetails.getResult().getResultCode() != HCISubscrResultCode.OK) {
                                helper.logError(subscrDetails.getResult(), "Result error")
                            }

                            // The local class depends on the first non-null field in this order:
                            // connection, interval, journey, statistics. Details with none of
                            // these produce null and are dropped.
                            pushNotificationAbo = if (subscrDetails.getDetails() == null) null else (
                                    if (subscrDetails.getDetails().getConSubscr() != null)
                                        ConnectionPushAbo(
                                            StubConnection(),
                                            RequestParams.fromContext(subscrDetails.getDetails().getConSubscr().getCtxRecon())
                                        )
                                            .also { abo ->
                                                abo.selectedWeekdays = helper.toWeekdays(
                                                    subscrDetails.getDetails().getConSubscr().getServiceDays()
                                                )
                                                // The connection object is rebuilt from the
                                                // reconstruction context through
                                                // RequestParams.fromContext. Weekdays come from the
                                                // whole service-days object, and the server's
                                                // monitor flags are added to the object.
                                                abo.addMonitorFlags(
                                                    helper.toMonitorFlags(
                                                        subscrDetails.getDetails().getConSubscr().getMonitorFlags()
                                                    )
                                                )

                                                // Hysteresis is applied only when the server
                                                // returned it; otherwise the object keeps its own
                                                // default.
                                                if (subscrDetails.getDetails().getConSubscr().getHysteresis() != null) {
                                                    helper.applyHysteresis(
                                                        abo,
                                                        subscrDetails.getDetails().getConSubscr().getHysteresis()
                                                    )
                                                }
                                            } else if (subscrDetails.getDetails().getIntvlSubscr() != null)
                                        IntervalPushAbo(
                                            LocationConverter().let { lx ->
                                                RequestParams(
                                                    lx.convertLocation(
                                                        subscrDetails.getDetails().getIntvlSubscr().getDepLoc(), null
                                                    ),
                                                    lx.convertLocation(
                                                        subscrDetails.getDetails().getIntvlSubscr().getArrLoc(), null
                                                    ),
                                                    arrayOfNulls<Location>(MainConfig.instance.getMaxVias()).apply {
                                                        // The via array always has MainConfig's maximum via
                                                        // count. Slots beyond the vias from the server stay
                                                        // null, and server vias beyond that count are
                                                        // dropped. For example, a maximum of 3 with two vias
                                                        // gives [v0, v1, null].
                                                        for (i in indices) {
                                                            if (i < subscrDetails.getDetails().getIntvlSubscr().getViaLocL()
                                                                    .size
                                                            ) {
                                                                set(
                                                                    i,
                                                                    lx.convertLocation(
                                                                        subscrDetails.getDetails().getIntvlSubscr()
                                                                            .getViaLocL().get(i) as HCILocation, null
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    },
                                                    TalnolorUtils.toDateTime(
                                                        subscrDetails.getDetails().getIntvlSubscr().serviceDays.beginDate,
                                                        subscrDetails.getDetails().getIntvlSubscr().getTime()
                                                    ),
                                                )
                                                    .apply {
                                                        // The server's period goes into minutes.
                                                        minutes = subscrDetails.getDetails().getIntvlSubscr().getPeriod()
                                                        // Each server filter is copied into a
                                                        // JourneyFilterEntry. Type and mode are stored as
                                                        // the enum's toString text; value, meta and location
                                                        // index are copied as they are.
                                                        filters = subscrDetails.getDetails().getIntvlSubscr().getJnyFltrL()
                                                            .map { f ->
                                                                JourneyFilterEntry().apply {
                                                                    type = f.type.toString()
                                                                    mode = f.mode.toString()
                                                                    value = f.value
                                                                    meta = f.meta
                                                                    locIdx = f.locIdx
                                                                }
                                                            }
                                                    }
                                            }
                                        ).apply {
                                            // Interval weekdays are parsed from the
                                            // selectedWeekdays string, while connection and
                                            // journey subscriptions use toWeekdays on the whole
                                            // service-days object.
                                            selectedWeekdays = helper.parseWeekdays(
                                                subscrDetails.getDetails().getIntvlSubscr().serviceDays.selectedWeekdays
                                            )
                                            addMonitorFlags(
                                                helper.toMonitorFlags(
                                                    subscrDetails.getDetails().getIntvlSubscr().getMonitorFlags()
                                                )
                                            )

                                            // The end date and pause end are optional; each field
                                            // is set only when the server sent a value.
                                            val end =
                                                subscrDetails.getDetails().getIntvlSubscr().serviceDays.endDate
                                            val pauseEnd =
                                                subscrDetails.getDetails().getIntvlSubscr().serviceDays.pauseEnd

                                            if (end != null) {
                                                endDate = TalnolorUtils.parseDate(end)
                                            }

                                            if (pauseEnd != null) {
                                                pauseEnd?.let {
                                                    // Every "Z" is removed from the pause end before
                                                    // TalnolorDateTime.parse reads it.
                                                    pauseLimit = TalnolorDateTime.parse(it.replace("Z", ""))
                                                }
                                            }

                                            // Hysteresis is applied only when present, as for
                                            // connections.
                                            if (subscrDetails.getDetails().getIntvlSubscr().getHysteresis() != null) {
                                                helper.applyHysteresis(
                                                    this,
                                                    subscrDetails.getDetails().getIntvlSubscr().getHysteresis()
                                                )
                                            }
                                        } else if (subscrDetails.getDetails().getJnySubscr() != null)
                                        JourneyPushAbo(JsonJourney(JsonObject()))
                                            .apply {
                                                // The journey itself is rebuilt from an empty JSON
                                                // object; only the id, times, locations and flags
                                                // below are filled.
                                                journeyId = subscrDetails.getDetails().getJnySubscr().getJid()
                                                journeyDepartureTime = TalnolorUtils.toDateTime(
                                                    subscrDetails.getDetails().getJnySubscr().serviceDays.beginDate,
                                                    subscrDetails.getDetails().getJnySubscr().getDTime()
                                                )
                                                journeyDepartureLocation =
                                                    LocationConverter().convertLocation(subscrDetails.getDetails().getJnySubscr().getDLoc(), null)

                                                // subscribe sends the arrival as an offset from
                                                // departure. Here the arrival is rebuilt from the
                                                // utcOffset of the parsed begin date combined with
                                                // the time parsed from the arrival field.
                                                val offset =
                                                    TalnolorUtils.parseDate(subscrDetails.getDetails().getJnySubscr().serviceDays.beginDate).utcOffset
                                                val durationUntilArrival = TalnolorUtils.parseTime(
                                                    subscrDetails.getDetails().getJnySubscr().getATime()
                                                )

                                                journeyArrivalTime = TalnolorDateTime(
                                                    offset,
                                                    durationUntilArrival
                                                )
                                                journeyArrivalLocation =
                                                    LocationConverter().convertLocation(subscrDetails.getDetails().getJnySubscr().getALoc(), null)

                                                // Weekdays and monitor flags are read the same way
                                                // as for connections.
                                                selectedWeekdays = helper.toWeekdays(
                                                    subscrDetails.getDetails().getJnySubscr().serviceDays
                                                )
                                                addMonitorFlags(
                                                    helper.toMonitorFlags(
                                                        subscrDetails.getDetails().getJnySubscr().getMonitorFlags()
                                                    )
                                                )

                                                if (subscrDetails.getDetails().getJnySubscr().getHysteresis() != null) {
                                                    helper.applyHysteresis(
                                                        this,
                                                        subscrDetails.getDetails().getJnySubscr().getHysteresis()
                                                    )
                                                }
                                            } else if (subscrDetails.getDetails().getStatSubscr() != null) {
                                        run {
                                            // Region id 0 marks a statistics subscription without
                                            // a region. It becomes a line subscription only if
                                            // some filter has type PID; otherwise the block yields
                                            // null and the frame is dropped.
                                            if (subscrDetails.getDetails().getStatSubscr().getRegExtId() == 0) {
                                                val isLinePush =
                                                    subscrDetails.getDetails().getStatSubscr().getJnyFltrL()
                                                        .any {
                                                            it.type == HCIJourneyFilterType.PID
                                                        }

                                                if (isLinePush) {
                                                    LinePushAbo()
                                                        .apply {
                                                            // Nothing from service days is read when they are
                                                            // missing. The end date is set only when present.
                                                            subscrDetails.getDetails().getStatSubscr().serviceDays?.let { sd ->
                                                                sd.endDate?.let { endDate = TalnolorUtils.parseDate(it) }
                                                                selectedWeekdays = helper.parseWeekdays(sd.selectedWeekdays)
                                                                // Start and end filters are set only when both times
                                                                // are present; a subscription with just one of them
                                                                // keeps neither. Both times are parsed against the
                                                                // date value "0".
                                                                if (sd.beginTime != null && sd.endTime != null) {
                                                                    sd.beginTime?.let { begin ->
                                                                        startFilter =
                                                                            TalnolorUtils.toDateTime("0", begin)
                                                                    }
                                                                    sd.endTime?.let { begin ->
                                                                        endFilter =
                                                                            TalnolorUtils.toDateTime("0", begin)
                                                                    }
                                                                }
                                                            }
                                                            // If several PID filters exist, the last one's value
                                                            // becomes lineId. With none, lineId is left as it
                                                            // is.
                                                            subscrDetails.getDetails().getStatSubscr().getJnyFltrL()
                                                                .filter {
                                                                    it.type == HCIJourneyFilterType.PID
                                                                }
                                                                .let {
                                                                    if (it.isNotEmpty())
                                                                        lineId = it.last().value
                                                                }

                                                        }
                                                } else {
                                                    null
                                                }
                                            } else {
                                                // A non-zero region id always gives a region
                                                // subscription with the server's monitor flags.
                                                RegionPushAbo(
                                                    subscrDetails.getDetails().getStatSubscr().getRegExtId()
                                                )
                                                    .apply {
                                                        addMonitorFlags(
                                                            helper.toMonitorFlags(
                                                                subscrDetails.getDetails().getStatSubscr().getMonitorFlags()
                                                            )
                                                        )
                                                    }
                                            }
                                        }
                                    } else null
                                    )

                            // The fields shared by every kind are filled after construction:
                            // server id, status and channel ids.
                            if (pushNotificationAbo != null) {
                                pushNotificationAbo.id = subscrDetails.getDetails().getSubscrId().toString()
                                // Statuses outside the eight mapped ones, and null, become
                                // Status.NONE.
                                pushNotificationAbo.status = when (subscrDetails.getDetails().getStatus()) {
                                    HCISubscrStatus.ACTIVE -> Status.ACTIVE
                                    HCISubscrStatus.DEACTIVATED_BY_USER ->
                                        Status.DEACTIVATED_BY_USER
                                    HCISubscrStatus.END_OF_MONITORING ->
                                        Status.END_OF_MONITORING
                                    HCISubscrStatus.EXPIRED -> Status.EXPIRED
                                    HCISubscrStatus.INVALID -> Status.INVALID
                                    HCISubscrStatus.MONITORING -> Status.MONITORING
                                    HCISubscrStatus.NOT_MATCHING -> Status.NOT_MATCHING
                                    HCISubscrStatus.SNOOZED_TODAY -> Status.SNOOZED_TODAY
                                    else -> Status.NONE
                                }

                                // The channel ids replace whatever list the newly built object
                                // had.
                                val channels =
                                    subscrDetails.getDetails().getChannels()
                                val channelIds = ArrayList<String>()
                                for (sc in channels) {
                                    channelIds.add(sc.channelId)
                                }
                                pushNotificationAbo.subscribedChannelIds = channelIds

                                // The baim flag from the server is stored in the request params,
                                // and only when the built object is a PushAbo.
                                if (subscrDetails.getDetails().getBaim() && pushNotificationAbo is PushAbo) {
                                    val abo: PushAbo = pushNotificationAbo
                                    abo.reqParams.putFlag(
                                        "baim",
                                        "completeBarrierfree",
                                        true
                                    )
                                }
                            }

                            if (pushNotificationAbo != null) {
                                aboList.add(pushNotificationAbo)
                            }
                        }

                        helper.checkResult(response)
                        helper.logResult(response)

                        val rssList = ArrayList<RssSubscriptionEntry>()
                        val events = RssEventStore()

                        // A second pass over the same frames collects RSS subscriptions and the
                        // messages of every subscription. Non-OK codes are logged again here.
                        for (frame in response.svcResL) {
                            if (frame.getRes() !is HCIServiceResult_SubscrDetails) {
                                continue
                            }

                            val subscrDetails = frame.getRes() as HCIServiceResult_SubscrDetails
                            if (subscrDetails.getResult().getResultCode() != HCISubscrResultCode.OK) {
                                helper.logError(subscrDetails.getResult(), "Result error")
                            }

                            // History entries are keyed by the subscription id as a string, the
                            // same text written to MonitorSubscription.id in the first pass. A
                            // frame without details or history adds nothing.
                            subscrDetails.getDetails()?.getEventHistory()?.forEach {
                                events.add(subscrDetails.getDetails().subscrId.toString(), TalnolorUtils.toDateTime(it.getLModDate(), it.getLModTime()), it.getText())
                            }
                            // Each RSS subscription adds an entry holding its feed address and id.
                            // The first pass builds objects only from the connection, interval,
                            // journey and statistics fields.
                            if (subscrDetails.getDetails() != null && subscrDetails.getDetails().getRssSubscr() != null) {
                                rssList.add(
                                    RssSubscriptionEntry(
                                        subscrDetails.getDetails().getRssSubscr().rssAddress,
                                        subscrDetails.getDetails()
                                            .subscrId.toString()
                                    )
                                )
                            }
                        }

                        // aboList keeps the order of the result frames, skipping frames that
                        // produced nothing.
                        return SubscriptionSnapshot(
                            aboList,
                            rssList,
                            events
                        )
                    }

                    // Nothing needs resetting between attempts, because run rebuilds every input
                    // itself.
                    override fun onRetry() {
                    }
                }
            )
        } catch (e: Exception) {
            // The original exception, AboException or not, is kept as the cause.
            throw Exception("Push subscription ID list request failed", e)
        }
    }

    /**
     * Deletes every subscription of the current user in one batch. The ids come from
     * fetchSubscriptionIds, which runs the configuration and agreement checks itself and returns
     * an empty list when registration is not allowed; the call then returns before its own checks.
     * The delete batch is sent once, without runWithRetry. A delete result with a non-OK code
     * throws -2 after the whole batch has been processed by the server.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun unsubscribeAll(context: Context, cancelToken: CancelToken) {
        val ids = fetchSubscriptionIds(context, cancelToken)
        // No ids means there is nothing to delete, and no request is sent.
        if (ids.size <= 0) {
            return
        }

        val accountId = PushRegistrationHandler.getInstance().getUserId(context)

        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            throw AboException(
                -3,
                "unsubscribe called when registration on server is not allowed."
            )
        }

        val factory = ConfigUtils.createFactory(context)

        val com = HciCommunicator(context)

        val reqList =
            LinkedList<HCIServiceRequestFrame>()

        // i is post-incremented, so frame ids run "0", "1", "2", … in the order of ids.
        var i = 0
        for (id in ids) {
            val req = HCIServiceRequestFrame()
            req.setCfg(factory.buildConfig())
            req.setMeth(HCIServiceMethod.SUBSCR_DELETE)
            req.setReq(HCIServiceRequest_SubscrDelete().apply {
                userId = accountId
                // Each id must parse as Int, or toInt throws before anything is sent.
                subscrId = id.toInt()
            })
            req.setId("" + i++)
            reqList.add(req)
        }

        val httpRequest = factory.buildRequest()
        httpRequest.setSvcReqL(reqList)

        val helper = factory.helper

        val response = com.execute(cancelToken, httpRequest)

        helper.checkResult(response)
        helper.logResult(response)

        // Only delete results are checked. The first non-OK one throws, and later frames are not
        // inspected.
        for (frame in response.svcResL) {
            if (frame.getRes() !is HCIServiceResult_SubscrDelete) {
                continue
            }

            val result = frame.getRes() as HCIServiceResult_SubscrDelete
            if (result.getResult().getResultCode() != HCISubscrResultCode.OK) {
                throw AboException(-2, "Result error")
            }
        }
    }

    /**
     * Replaces zg's channel list with a new list holding only the account's channel, or with an
     * empty list when the repository has none. Channels set before are discarded.
     */
    @JvmStatic
    fun setSubscribedChannel(zg: MonitorSubscription, accountId: String) {
        val channels = ArrayList<String>()
        val channel = SubscriptionRepository.findSubscription(accountId)
        if (channel != null) {
            channels.add(channel.id)
        }
        zg.subscribedChannelIds = channels
    }

    /**
     * Asks the server to delete one channel and returns the boolean the helper parses from the
     * response. Only the configuration and agreement checks apply; registration is not checked and
     * there is no retry. Any failure is rethrown wrapped in a plain Exception.
     */
    @Throws(Exception::class)
    @JvmStatic
    fun deleteChannel(
        context: Context,
        accountId: String,
        channelId: String
    ): Boolean {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                "deleteChannel called without user agreement."
            )
        }

        try {
            val factory = ConfigUtils.createFactory(context)
            val httpRequest = factory.buildChannelDeleteRequest(accountId, channelId)

            val com = HciCommunicator(context)
            val response = com.execute(ApplicationContextRef(context), httpRequest)

            val helper = factory.helper
            return helper.parseDelete(response)
        } catch (e: Exception) {
            throw Exception("Push channel deletion failed", e)
        }
    }

    /**
     * Two operations share this entry point. With snoozeUntilToday, one stored interval
     * subscription is set to snoozed-today or back to active. Otherwise the whole account channel
     * is paused or resumed. Both paths return normally only when the server reports OK, and
     * otherwise throw AboException -6 with the matching message.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun setSnoozed(
        context: Context,
        cancelToken: CancelToken,
        accountId: String,
        aboId: String,
        enable: Boolean,
        snoozeUntilToday: Boolean
    ) {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            throw AboException(
                -3,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (snoozeUntilToday) {
            val isSuccess =
                runWithRetry(context, object : RetryableRequest<Boolean> {
                    override fun run(): Boolean {
                        // The subscription is looked up in the local store by aboId. A missing
                        // subscription or any kind other than interval fails with -4, and
                        // runWithRetry passes that code on unchanged.
                        val abo = PushAboStore.getInstance().getAbo(aboId)

                        if (abo !is IntervalPushAbo) {
                            throw AboException(
                                -4,
                                context.getString(R.string.haf_error_push_snooze_today_failed)
                            )
                        }

                        val channelIds = abo.subscribedChannelIds
                        val channels =
                            SubscriptionRepository.loadSubscriptions(context, channelIds)
                        val factory = ConfigUtils.createFactory(context)

                        val request = HCIServiceRequestFrame()
                        val update = HCIServiceRequest_SubscrUpdate()

                        context.getString(R.string.haf_config_language_key2)

                        val channelList =
                            ArrayList<HCISubscrChannel>()
                        for (channel in channels) {
                            val ch = HCISubscrChannel()
                            ch.channelId = channel.id
                            channelList.add(ch)
                        }

                        // The update carries the complete interval subscription rebuilt from the
                        // stored object, plus the channel list and the new status.
                        val intvlSubscr = factory.buildInterval(
                            abo,
                            factory.buildMonitorFlags(abo)
                        )

                        update.userId = accountId
                        // abo.id must be a decimal number, or parseInt throws.
                        update.subscrId = Integer.parseInt(abo.id)
                        update.intvlSubscr = intvlSubscr
                        update.channels = channelList
                        update.status =
                            if (enable) HCISubscrStatus.SNOOZED_TODAY else HCISubscrStatus.ACTIVE

                        // Turning the snooze off clears pauseEnd in the built service days.
                        // Turning it on keeps whatever buildInterval put there.
                        if (!enable) {
                            intvlSubscr.serviceDays.pauseEnd = null
                        }

                        update.baim = factory.isBaimSubscription(abo)

                        request.setCfg(factory.buildConfig())
                        request.setMeth(HCIServiceMethod.SUBSCR_UPDATE)
                        request.setReq(update)

                        val requests = ArrayList<HCIServiceRequestFrame>()
                        requests.add(request)

                        val httpRequest = factory.buildRequest()
                        httpRequest.setSvcReqL(requests)

                        val com = HciCommunicator(context)
                        val helper = factory.helper
                        val response = com.execute(cancelToken, httpRequest)

                        helper.checkResult(response)
                        helper.logResult(response)

                        val frames = response.svcResL
                        // Only the first result frame is read; if it is not an update result, the
                        // call counts as failed. A non-OK code is logged only for the
                        // no-such-channel and no-such-user errors, but any non-OK code returns
                        // false.
                        if (frames[0].getRes() is HCIServiceResult_SubscrUpdate) {
                            val result =
                                frames[0].getRes() as HCIServiceResult_SubscrUpdate

                            if (result.getResult().getResultCode() != HCISubscrResultCode.OK) {
                                if (result.getResult().getExternalError() == HCISubscrError.NO_SUCH_CHANNEL || result.getResult()
                                        .getExternalError() == HCISubscrError.NO_SUCH_USER
                                ) {
                                    helper.logError(result.getResult(), "Result error")
                                }
                            }

                            return result.getResult().getResultCode() === HCISubscrResultCode.OK
                        }
                        return false
                    }

                    override fun onRetry() {
                    }
                })

            // false from the retry block becomes AboException -6 with the snooze message.
            if (!isSuccess) {
                throw AboException(
                    -6,
                    context.getString(R.string.haf_error_push_snooze_today_failed)
                )
            }
        } else {
            val isSuccess =
                runWithRetry(context, object : RetryableRequest<Boolean> {
                    override fun run(): Boolean {
                        // A missing account channel fails with -4. The channel is then set
                        // disabled when enable is true and enabled when enable is false, so enable
                        // means "pause". It is then sent as a channel update.
                        val accountChannel =
                            SubscriptionRepository.findSubscription(accountId) ?: throw AboException(
                                -4,
                                context.getString(R.string.haf_error_push_global_pause_failed)
                            )

                        (accountChannel as EditableSubscription).setEnabled(!enable)
                        val factory = ConfigUtils.createFactory(context)
                        val httpRequest = factory.buildChannelUpdateRequest(
                            accountId,
                            accountChannel
                        )

                        val com = HciCommunicator(context)
                        val helper = factory.helper
                        val response = com.execute(cancelToken, httpRequest)

                        helper.checkResult(response)
                        helper.logResult(response)

                        // The same first-frame and logging rules as for the single-subscription
                        // snooze apply to the channel update result.
                        if (response.svcResL[0].getRes() is HCIServiceResult_SubscrChannelUpdate) {
                            val result = response.svcResL[0].getRes() as HCIServiceResult_SubscrChannelUpdate

                            if (result.getResult().getResultCode() != HCISubscrResultCode.OK) {
                                if (result.getResult().getExternalError() == HCISubscrError.NO_SUCH_CHANNEL || result.getResult().getExternalError() == HCISubscrError.NO_SUCH_USER
                                ) {
                                    helper.logError(result.getResult(), "Result error")
                                }
                            }

                            return result.getResult().getResultCode() === HCISubscrResultCode.OK
                        }

                        return false
                    }

                    override fun onRetry() {
                    }
                })
            if (!isSuccess) {
                throw AboException(
                    -6,
                    context.getString(R.string.haf_error_push_global_pause_failed)
                )
            }
        }
    }

    /**
     * Creates a channel for the account and returns the channel parsed from the response. The
     * request lists the enabled subscription types, the configured language and the customer type.
     * force lets the call go ahead when isRegistrationAllowed is false, but the configuration and
     * agreement checks still apply. Any failure is rethrown wrapped in a plain Exception.
     */
    @Throws(Exception::class)
    @JvmStatic
    fun createChannel(
        context: Context,
        accountId: String,
        channelId: String?,
        force: Boolean
    ): Subscription {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                "createChannel called without user agreement."
            )
        }

        if (!isRegistrationAllowed(context) && !force) {
            throw AboException(
                -3,
                context.getString(R.string.haf_error_push_reg_postponed)
            )
        }

        try {
            val factory = ConfigUtils.createFactory(context)
            // distinct drops repeated subscriptionType values among the enabled types, so each
            // value is listed once.
            val httpRequest = factory.buildChannelCreateRequest(
                accountId, channelId, getChannelTypes().map { it.subscriptionType }.distinct(),
                context.getString(R.string.haf_config_language_key2),
                buildCustomerType(context.packageName)
            )

            val com = HciCommunicator(context)
            val response = com.execute(ApplicationContextRef(context), httpRequest)

            val helper = factory.helper
            return helper.parseChannel(response)
        } catch (e: Exception) {
            throw Exception("Push channel creation failed", e)
        }
    }

    /**
     * Returns the channels the server lists as available for the current user, each converted by
     * the helper. The list is empty when registration is not allowed or the details have no
     * channels. A non-OK code is only logged, and whatever channels are present are still
     * returned.
     */
    @Throws(Exception::class)
    @JvmStatic
    fun getChannels(context: Context): List<Subscription> {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            return ArrayList()
        }

        try {
            // Factory and communicator are created once and reused by every attempt. The request
            // frame is rebuilt in run, so the user id is read again after a registration update.
            val factory = ConfigUtils.createFactory(context)
            val com = HciCommunicator(context)

            return runWithRetry(
                context,
                object : RetryableRequest<List<Subscription>> {
                    override fun run(): List<Subscription> {
                        val helper = factory.helper
                        val userDetailsRequest = HCIServiceRequestFrame().apply {
                            setCfg(factory.buildConfig())
                            setMeth(HCIServiceMethod.SUBSCR_USER_DETAILS)
                            setReq(HCIServiceRequest_SubscrUserDetails().apply {
                                userId = PushRegistrationHandler.getInstance().getUserId(context)
                            })
                            setId("0")
                        }
                        val requests = ArrayList<HCIServiceRequestFrame>()
                        requests.add(userDetailsRequest)
                        val httpRequest = factory.buildRequest()
                        httpRequest.setSvcReqL(requests)

                        val response = com.execute(
                            ApplicationContextRef(context),
                            httpRequest
                        )

                        helper.checkResult(response)
                        helper.logResult(response)

                        val result = ArrayList<Subscription>()

                        // Only the first result frame is read. If it has another type, -2 is
                        // thrown; runWithRetry replaces it with the parse-error message, and the
                        // outer catch wraps that.
                        if (response.svcResL[0].getRes() !is HCIServiceResult_SubscrUserDetails) {
                            throw AboException(-2, "Invalid result")
                        }

                        val subscrUserDetails = response.svcResL[0].getRes() as HCIServiceResult_SubscrUserDetails
                        if (subscrUserDetails.getResult().getResultCode() != HCISubscrResultCode.OK) {
                            helper.logError(
                                subscrUserDetails.getResult(),
                                "Result error"
                            )
                        }

                        // Missing details or a missing channel list give an empty result, not an
                        // error.
                        subscrUserDetails.getDetails()?.getAvailableChannels()
                            ?.forEach { c -> result.add(helper.toSubscription(c)) }

                        return result
                    }

                    override fun onRetry() {
                    }
                }
            )
        } catch (e: Exception) {
            throw Exception("Push channel list request failed", e)
        }
    }

    /**
     * Deletes the whole user on the server with one SUBSCR_USER_DELETE frame, without
     * runWithRetry. The frame reuses the subscription-delete request type with only the user id
     * set. If the first result has another type, the call returns without error; a user-delete
     * result with a non-OK code throws -2.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun unsubscribeUser(
        context: Context,
        cancelToken: CancelToken
    ) {
        // The user id is read before the configuration checks, and is used only when they pass.
        val accountId =
            PushRegistrationHandler.getInstance().getUserId(context)

        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            throw AboException(
                -3,
                "unsubscribe called when registration on server is not allowed."
            )
        }

        val factory =
            ConfigUtils.createFactory(context)

        val com = HciCommunicator(context)

        val reqList = LinkedList<HCIServiceRequestFrame>()
        val req = HCIServiceRequestFrame()
        req.setCfg(factory.buildConfig())
        req.setMeth(HCIServiceMethod.SUBSCR_USER_DELETE)
        req.setReq(HCIServiceRequest_SubscrDelete().apply { userId = accountId })
        req.setId("0")
        reqList.add(req)

        val httpRequest = factory.buildRequest()
        httpRequest.setSvcReqL(reqList)

        val helper = factory.helper

        val response = com.execute(cancelToken, httpRequest)

        helper.checkResult(response)
        helper.logResult(response)

        val frame = response.svcResL[0]
        if (frame.getRes() !is HCIServiceResult_SubscrUserDelete) {
            return
        }

        val result = frame.getRes() as HCIServiceResult_SubscrUserDelete
        if (result.getResult().getResultCode() != HCISubscrResultCode.OK) {
            throw AboException(-2, "Result error")
        }
    }

    /**
     * Collects the ids of all subscriptions the server finds for the current user, as decimal
     * strings. The list is empty when registration is not allowed. A non-OK search result is only
     * logged, and its lists are still read.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun fetchSubscriptionIds(
        context: Context,
        cancelToken: CancelToken
    ): List<String> {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            return Collections.emptyList()
        }

        val factory = ConfigUtils.createFactory(context)
        val com = HciCommunicator(context)

        return runWithRetry(
            context,
            object : RetryableRequest<List<String>> {
                override fun run(): List<String> {
                    val helper = factory.helper
                    val searchRequest = HCIServiceRequestFrame().apply {
                        setCfg(factory.buildConfig())
                        setMeth(HCIServiceMethod.SUBSCR_SEARCH)
                        setReq(HCIServiceRequest_SubscrSearch().apply {
                            userId = PushRegistrationHandler.getInstance().getUserId(context)
                        })
                        setId("0")
                    }
                    val requests = ArrayList<HCIServiceRequestFrame>()
                    requests.add(searchRequest)
                    val httpRequest = factory.buildRequest()
                    httpRequest.setSvcReqL(requests)

                    val response = com.execute(
                        cancelToken,
                        httpRequest
                    )

                    helper.checkResult(response)
                    helper.logResult(response)

                    val ids = ArrayList<String>()

                    // If the first result is not a search result, -2 is thrown, which runWithRetry
                    // rethrows with the parse-error message.
                    if (response.svcResL[0].getRes() !is HCIServiceResult_SubscrSearch) {
                        throw AboException(-2, "Invalid result")
                    }

                    val subscrSearch = response.svcResL.let {
                        it[0].getRes() as HCIServiceResult_SubscrSearch
                    }

                    if (subscrSearch.getResult().getResultCode() != HCISubscrResultCode.OK) {
                        helper.logError(subscrSearch.getResult(), "Result error")
                    }

                    // Ids are appended grouped by kind in a fixed order: connection, interval,
                    // RSS, journey, statistics.
                    subscrSearch.getConSubscrL().map { s -> s.subscrId.toString() }.apply {
                        ids.addAll(this)
                    }

                    subscrSearch.getIntvlSubscrL().map { s -> s.subscrId.toString() }.apply {
                        ids.addAll(this)
                    }

                    subscrSearch.getRssSubscrL().map { s -> s.subscrId.toString() }.apply {
                        ids.addAll(this)
                    }

                    subscrSearch.getJnySubscrL().map { s -> s.subscrId.toString() }.apply {
                        ids.addAll(this)
                    }

                    subscrSearch.getStatSubscrL().map { s -> s.subscrId.toString() }.apply {
                        ids.addAll(this)
                    }

                    return ids
                }

                override fun onRetry() {
                }
            }
        )
    }

    /**
     * True when line push is enabled in the configuration, or the local stores hold at least one
     * subscription or RSS entry. needsUserAgreement and isRegistrationAllowed both treat this as
     * enough, so a user with stored subscriptions is not blocked by the agreement rule.
     */
    @JvmStatic
    fun hasPushAccess(): Boolean {
        return (MainConfig.instance.isLinePushEnabled
                || PushAboStore.getInstance().hasAbos()
                || RssRepository.getInstance().rssDao.hasEntries())
    }

    /**
     * Sends the subscription-delete request the factory builds from accountId and channelId, and
     * returns the string parseQuery reads from the response. The configuration, agreement and
     * registration checks come first, and there is no retry.
     */
    @Throws(AboException::class)
    @JvmStatic
    fun unsubscribeChannel(
        context: Context,
        cancelToken: CancelToken,
        accountId: String,
        channelId: String
    ): String {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            throw AboException(
                -3,
                "unsubscribe called when registration on server is not allowed."
            )
        }

        val factory = ConfigUtils.createFactory(context)
        val httpRequest = factory.buildSubscrDeleteRequest(accountId, channelId)

        val com = HciCommunicator(context)
        return factory.helper.parseQuery(com.execute(cancelToken, httpRequest))
    }

    /**
     * Creates an RSS subscription for url on the account's channel and returns the new
     * subscription id parsed from the response. It needs push flag 16, the flag getChannelTypes
     * maps to FEED_RSS. title is checked only for being empty (-3) and is not sent. force is
     * passed to the registration attempt, while subscribe always passes true.
     */
    @Throws(AboException::class, ServerConnectionException::class)
    @JvmStatic
    fun addRssFeed(
        context: Context,
        cancelToken: CancelToken,
        title: String,
        url: String,
        force: Boolean
    ): String {
        if (!MainConfig.instance.hasPushFlag(16)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                "addRSSFeed called without user agreement. Please use runIfUserHasAgreed instead."
            )
        }

        if (TextUtils.isEmpty(title)) {
            throw AboException(
                -3,
                context.resources.getString(R.string.haf_error_push_reg_title)
            )
        }

        val prHandler = PushRegistrationHandler.getInstance()
        if (!prHandler.isRegisteredOnServer(context)) {
            prHandler.updateServerRegistration(context, force)
        }

        // After the optional registration attempt the device must be registered, or -3 is thrown.
        if (!prHandler.isRegisteredOnServer(context)) {
            throw AboException(
                -3,
                context.getString(R.string.haf_error_push_reg_title)
            )
        }

        val accountId = PushRegistrationHandler.getInstance().getUserId(context)
        return runWithRetry(context, object : RetryableRequest<String> {
            override fun run(): String {
                // The repository result is cast to EditableSubscription? and dereferenced with !!,
                // so a missing account channel raises NullPointerException rather than an
                // AboException. runWithRetry does not repeat that.
                val accountChannel = SubscriptionRepository.findSubscription(accountId) as EditableSubscription?
                val accountChannelId = accountChannel!!.id

                val factory = ConfigUtils.createFactory(context)
                val reqList = LinkedList<HCIServiceRequestFrame>()
                val req = HCIServiceRequestFrame()
                req.setCfg(factory.buildConfig())
                req.setMeth(HCIServiceMethod.SUBSCR_CREATE)
                req.setReq(HCIServiceRequest_SubscrCreate().apply {
                    userId = accountId
                    // The request carries only the user id, the feed address and the account's
                    // channel; no interval, journey, connection or statistics part is set.
                    rssSubscr = HCISubscrRSS().apply { rssAddress = url }
                    val channelList = ArrayList<HCISubscrChannel>()
                    channelList.add(HCISubscrChannel().apply { channelId = accountChannelId })
                    channels = channelList
                })
                req.setId("0")
                reqList.add(req)

                val httpRequest = factory.buildRequest()
                httpRequest.setSvcReqL(reqList)

                val com = HciCommunicator(context)
                return factory.helper.parseSubscribeId(com.execute(cancelToken, httpRequest))
            }

            override fun onRetry() {
            }
        })
    }

    /**
     * Guarded like addRssFeed by flag 16 and the agreement check. A missing registration fails
     * with -3 and the registration-missing message. It sends the request the factory's
     * buildSubscrDeleteRequest builds from type and value, and returns what parseQuery reads from
     * the response.
     */
    @Throws(AboException::class, ServerConnectionException::class)
    @JvmStatic
    fun queryChannelId(
        context: Context,
        cancelToken: CancelToken,
        type: String,
        value: String
    ): String {
        if (!MainConfig.instance.hasPushFlag(16)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (!isRegistrationAllowed(context)) {
            throw AboException(
                -3,
                context.resources.getString(R.string.haf_error_push_reg_missing)
            )
        }

        val factory = ConfigUtils.createFactory(context)
        val httpRequest = factory.buildSubscrDeleteRequest(type, value)

        val com =
            HciCommunicator(context)
        return factory.helper.parseQuery(com.execute(cancelToken, httpRequest))
    }

    /**
     * Returns the list of channel types that are enabled in the configuration.
     *
     * @return A list of channel types.
     */
    @JvmStatic
    fun getChannelTypes(): List<Subscription.Type> {
        // Each flag adds one type in a fixed order: 1 connection, 2 interval, 4 journey, 8 region,
        // then line when isLinePushEnabled is set, then 16 RSS. For example, flags 1 and 16 with
        // line push on give [DETAILS_CONNECTION, STATISTICS_LINE, FEED_RSS].
        val types = ArrayList<Subscription.Type>()
        val conf = MainConfig.instance
        if (conf.hasPushFlag(1)) {
            types.add(Subscription.Type.DETAILS_CONNECTION)
        }

        if (conf.hasPushFlag(2)) {
            types.add(Subscription.Type.DETAILS_INTERVAL)
        }

        if (conf.hasPushFlag(4)) {
            types.add(Subscription.Type.DETAILS_JOURNEY)
        }

        if (conf.hasPushFlag(8)) {
            types.add(Subscription.Type.STATISTICS_REGION)
        }

        if (conf.isLinePushEnabled) {
            types.add(Subscription.Type.STATISTICS_LINE)
        }

        if (conf.hasPushFlag(16)) {
            types.add(Subscription.Type.FEED_RSS)
        }

        return types
    }

    /**
     * For a connection, the store's DAO compares the id, both checksums and the weekday string.
     * For an interval, the DAO returns stored request params for the id and weekday string. A
     * match then needs the same departure, arrival, via array contents, period, hour and minute,
     * and matching filters. Any other kind is never a duplicate.
     */
    private fun isDuplicateAbo(
        zi: PushAboStore,
        context: Context,
        abo: MonitorSubscription
    ): Boolean {
        if (abo is ConnectionPushAbo) {
            return zi.dao.hasDuplicateConnectionAbo(
                abo.id,
                abo.checksum,
                abo.checksumAnyDay,
                EnumListConverters.weekdaysToString(abo.selectedWeekdays)
            )
        } else if (abo is IntervalPushAbo) {
            val params = abo.reqParams

            return zi.dao.getIntervalRequestParams(
                abo.id,
                EnumListConverters.weekdaysToString(abo.selectedWeekdays)
            ).filterNotNull()
                .find { du ->
                    // Check locations

                    du.depLoc == params.depLoc && du.arrLoc == params.arrLoc && Arrays.equals(
                        du.viaLocs,
                        params.viaLocs
                    )
                            && du.period == params.period
                            // Check the time (hour and minute)
                            && du.dateTime?.getHourMinute() == params.dateTime?.getHourMinute()
                            && run {
                        // Both filter sets go through applyJourneyFilters with the same handler
                        // map before filtersMatch compares them.
                        val map = ConfigUtils.getOptionHandlers(context)

                        // Filter Check
                        JourneyFilterHelper.applyJourneyFilters(du, map)
                        JourneyFilterHelper.applyJourneyFilters(params, map)

                        du.filters filtersMatch params.filters
                    }
                } != null
        }
        return false
    }


    /**
     * Two null lists match, and exactly one null does not. Otherwise every entry of the receiver
     * must equal some entry of the argument by toString. Extra entries in the argument are
     * ignored: [a] matches [a,b], but [a,b] does not match [a], and an empty receiver matches any
     * non-null list.
     */
    private infix fun List<JourneyFilterEntry>?.filtersMatch(filters: List<JourneyFilterEntry>?): Boolean {
        // Filter Check
        if (this == null && filters == null) {
            return true
        } else if (this == null || filters == null) {
            return false
        } else {
            return all { mi ->
                filters.any { mi1 ->
                    mi.toString() == mi1.toString()
                }
            }
        }
    }

    /**
     * Changes accountChannel in place before sending it. Its types are reset to the enabled ones,
     * its type-7 entry is replaced by the current customer type (or removed when that is empty),
     * and its language is set. It returns the channel parsed from the response. The changes stay
     * on the object even if the request then fails, and failures are rethrown wrapped.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun updateChannel(
        context: Context,
        accountId: String,
        accountChannel: Subscription,
        force: Boolean
    ): Subscription {
        if (!MainConfig.instance.hasPushFlag(Int.MAX_VALUE)) {
            throw AboException(
                -4,
                context.resources.getString(R.string.haf_error_push_not_set_up)
            )
        }

        if (needsUserAgreement(context)) {
            throw AboException(
                -7,
                "updateChannel called without user agreement."
            )
        }

        if (!isRegistrationAllowed(context) && !force) {
            throw AboException(
                -3,
                context.getString(R.string.haf_error_push_reg_postponed)
            )
        }

        accountChannel.setTypes(getChannelTypes())

        val entries = accountChannel.entries
        // firstOrNull finds at most one entry of type 7, so at most one is removed.
        val channelCustomerTypeData =
            entries.firstOrNull { e -> e.type == 7 }

        if (channelCustomerTypeData != null) {
            entries.remove(channelCustomerTypeData)
        }

        // Re-add the customer type entry if one is configured
        val flavorCustomerType = buildCustomerType(context.packageName)

        // An empty customer type leaves the channel with no type-7 entry.
        if (!TextUtils.isEmpty(flavorCustomerType)) {
            entries.add(
                Subscription.Entry(
                    7,
                    flavorCustomerType
                )
            )
        }

        accountChannel.entries = entries
        accountChannel.setLanguage(context.getString(R.string.haf_config_language_key2))

        try {
            val factory = ConfigUtils.createFactory(context)
            val httpRequest = factory.buildChannelUpdateRequest(
                accountId, accountChannel
            )

            val com = HciCommunicator(context)
            val response = com.execute(ApplicationContextRef(context), httpRequest)

            val helper = factory.helper
            return helper.parseChannel(response)
        } catch (e: Exception) {
            throw Exception("Push channel update failed", e)
        }
    }

    /**
     * Starts from the PUSH_CUSTOMER_TYPE setting, or "" when unset, and changes it only on the
     * Huawei platform. There, an empty value becomes the package name; a non-empty one gets "."
     * plus the build job variant when that is non-empty. ".huawei" is appended in both cases. For
     * example, an empty setting with package "a.b" gives "a.b.huawei", and "t" with variant "v"
     * gives "t.v.huawei".
     */
    @JvmStatic
    fun buildCustomerType(packageName: String): String {
        val tokens = StringBuilder(
            MainConfig.instance
                .settings.getString("PUSH_CUSTOMER_TYPE", "")
        )

        if (PlatformKitHolder.platformKit.platform === Platform.HUAWEI) {
            if (TextUtils.isEmpty(tokens)) {
                tokens.append(packageName)
            } else if (!TextUtils.isEmpty(AppUtils.getBuildJobVariant())) {
                tokens.append(".").append(AppUtils.getBuildJobVariant())
            }

            tokens.append(".huawei")
        }

        return tokens.toString()
    }

    /**
     * Agreement is needed only when PUSH_USER_AGREEMENT_REQUIRED is true (the default here), the
     * user has not agreed, and hasPushAccess is false. Every network entry point checks this and
     * throws -7.
     */
    @JvmStatic
    fun needsUserAgreement(
        context: Context
    ): Boolean {
        return MainConfig.instance
            .getBoolean("PUSH_USER_AGREEMENT_REQUIRED", true) &&
                !UserAgreement.hasAgreed(context) && !hasPushAccess()
    }

    /**
     * True if any of these holds: a registration update on start is forced by configuration,
     * hasPushAccess is true, the user agreed while agreement is required, or agreement is not
     * required. PUSH_USER_AGREEMENT_REQUIRED is read here with default false, while
     * needsUserAgreement reads it with default true.
     */
    @JvmStatic
    fun isRegistrationAllowed(
        context: Context
    ): Boolean {
        return (MainConfig.instance
            .getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)
                || hasPushAccess()
                || (UserAgreement.hasAgreed(context) && MainConfig.instance
            .getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false))
                || !MainConfig.instance.getBoolean(
            "PUSH_USER_AGREEMENT_REQUIRED", false
        ))
    }

    /**
     * Runs the specified task in a background thread.
     *
     * @param task The task to run.
     */
    @JvmStatic
    fun runInBackground(context: Context, task: Runnable) {
        val looper = Looper.myLooper()
        val handler = if (looper == null) null else Handler(looper)

        // The task goes to ConcurrencyUtils.runOnBackgroundThread, whatever thread this is called
        // on.
        ConcurrencyUtils.runOnBackgroundThread(task)
    }

    /**
     * Run a network operation, and retry after a registration error and updating
     * the registration if the operation failed.
     *
     * @param request The request that will be run.
     * @return Any object returned from request.run()
     * @throws AboException If the request failed with another error
     */
    @JvmStatic
    @Throws(AboException::class)
    fun <T> runWithRetry(
        context: Context,
        request: RetryableRequest<T>
    ): T {
        // Codes -10 and -9 lead to a registration update without force, then onRetry, then a
        // recursive call. Each time those codes come back, another round runs. Code -2 is replaced
        // by a new -2 carrying the localized parse-error message, and the original exception is
        // not kept. Other codes, and exceptions that are not AboException, pass through unchanged.
        try {
            return request.run()
        } catch (bi: AboException) {
            if (bi.code == -10
                || bi.code == -9
            ) {
                PushRegistrationHandler.getInstance().updateServerRegistration(context, false)

                request.onRetry()
                return runWithRetry<T>(context, request)
            } else if (bi.code == -2) {
                throw AboException(
                    -2,
                    context.getString(R.string.haf_error_push_parse)
                )
            } else {
                throw bi
            }
        }
    }

    /**
     * run does the network work and may be called several times for one request. onRetry runs
     * between a failed attempt and the next, after the registration update, so it can reset any
     * state run depends on.
     */
    interface RetryableRequest<T> {
        fun run(): T

        fun onRetry()
    }
}
