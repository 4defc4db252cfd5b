package talnolor

import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIIconShape
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIHimMessage
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCILocationType
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceDays
import de.talnolor.hci.model.HCIServiceError

/**
 * Conversions between the HCI interface data (de.talnolor.hci.model) and the app's data.
 *
 * HCI dates are yyyyMMdd, HCI times HHmmss with a two digit day prefix past midnight
 * (DDHHmmss). In the app a time is hhmm plus 2400 per day, e.g. "01003000" gives 2430.
 */
object TalnolorUtils {
    /**
     * Whether the request [params] turn on the option that [handler] handles; false without a
     * configured handler.
     */
    @JvmStatic
    fun isOptionEnabled(params: AbstractRequestParams?, handler: HciOptionHandler?): Boolean =
        params != null && handler != null && handler.isSet(params)


    // ------------------------------------------------------------------ connection sorting

    /**
     * The app's sort order for a scoring type of the server: departure, arrival, duration and
     * changes. Scorings the app has no sort order of its own for (and a missing type) sort by
     * departure.
     */
    @JvmStatic
    fun toSortType(type: de.talnolor.hci.model.HCIConnectionScoringType?): de.talnolor.data.TalnolorDataTypes.ConnectionSortType =
        when (type) {
            de.talnolor.hci.model.HCIConnectionScoringType.AT -> de.talnolor.data.TalnolorDataTypes.ConnectionSortType.ARRIVAL
            de.talnolor.hci.model.HCIConnectionScoringType.DU -> de.talnolor.data.TalnolorDataTypes.ConnectionSortType.DURATION
            de.talnolor.hci.model.HCIConnectionScoringType.CH -> de.talnolor.data.TalnolorDataTypes.ConnectionSortType.CHANGES
            else -> de.talnolor.data.TalnolorDataTypes.ConnectionSortType.DEPARTURE
        }

    // ------------------------------------------------------------------ lists by index

    /** The element at index, null for a null list or index or an index outside the list. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>?, index: Int?): T? =
        if (list == null || index == null || index < 0 || index >= list.size) null else list[index]

    @JvmStatic
    fun <T> getItemOrNull(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    @JvmStatic
    fun <T> getElement(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    @JvmStatic
    fun <T> getElementOrNull(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    @JvmStatic
    fun <T> findByIndex(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    @JvmStatic
    fun <T> safeGet(list: List<T>?, index: Int?): T? = getOrNull(list, index)

    // ------------------------------------------------------------------ locations and coordinates

    /**
     * The HCI location of an app location: its server id (lid), name, type, stop number and
     * coordinate. A location typed by the user (type 0) is sent with type ALL, so the server
     * matches it against all kinds of locations.
     */
    @JvmStatic
    fun toHciLocation(location: Location?): HCILocation? {
        if (location == null) return null
        val loc = HCILocation()
        loc.lid = location.remoteId
        loc.name = location.name
        loc.type = when (location.type) {
            1 -> HCILocationType.S
            2 -> HCILocationType.A
            3 -> HCILocationType.P
            4 -> HCILocationType.C
            8 -> HCILocationType.HL
            9 -> HCILocationType.MCP
            else -> HCILocationType.ALL
        }
        if (location.stationNumber != 0) {
            loc.extId = location.stationNumber.toString()
        }
        if (location.x != 0 || location.y != 0) {
            val crd = HCICoord()
            crd.x = location.x
            crd.y = location.y
            if (location.z != 0) crd.z = location.z
            loc.crd = crd
        }
        return loc
    }

    /** x is the longitude, y the latitude, both in millionths of a degree. */
    @JvmStatic
    fun toHciCoord(point: GeoPoint): HCICoord {
        val crd = HCICoord()
        crd.x = point.longitudeE6
        crd.y = point.latitudeE6
        return crd
    }

    /** Sets the accuracy (metres) of a position; none or a value below 1 leaves it unset. */
    @JvmStatic
    fun setAccuracy(coord: HCICoord, accuracy: Int?) {
        if (accuracy != null && accuracy > 0) {
            coord.accuracy = accuracy
        }
    }

    @JvmStatic
    fun toHciGeoRect(rect: GeoRect): HCIGeoRect {
        val hciRect = HCIGeoRect()
        hciRect.llCrd = toHciCoord(rect.lowerLeft)
        hciRect.urCrd = toHciCoord(rect.upperRight)
        return hciRect
    }

    @JvmStatic
    fun toHciRect(rect: GeoRect): HCIGeoRect = toHciGeoRect(rect)

    @JvmStatic
    fun toGeoRect(rect: GeoRect): HCIGeoRect = toHciGeoRect(rect)

    // ------------------------------------------------------------------ dates and times

    @JvmStatic
    fun formatDate(dateTime: TalnolorDateTime): String = dateTime.format("yyyyMMdd")

    @JvmStatic
    fun formatTime(dateTime: TalnolorDateTime): String = dateTime.format("HHmmss")

    @JvmStatic
    fun toHciDate(dateTime: TalnolorDateTime): String = formatDate(dateTime)

    @JvmStatic
    fun toHciTime(dateTime: TalnolorDateTime): String = formatTime(dateTime)

    /** The time of day of a date and time, as HCI time (HHmmss). */
    @JvmStatic
    fun toHciDateTime(dateTime: TalnolorDateTime): String = formatTime(dateTime)

    /** The time of day as HCI time, HHmmss with seconds, else HHmm. */
    @JvmStatic
    fun toHciTimeOnly(dateTime: TalnolorDateTime, withSeconds: Boolean): String =
        dateTime.format(if (withSeconds) "HHmmss" else "HHmm")

    /**
     * The time of day with a day prefix (DD) counting the days after the date of reference, e.g. the
     * next day's 00:30 as "010030" or "01003000"; without reference the plain time of day.
     */
    @JvmStatic
    fun toHciTimeOffset(dateTime: TalnolorDateTime, reference: TalnolorDateTime?, withSeconds: Boolean): String {
        val time = toHciTimeOnly(dateTime, withSeconds)
        val days = if (reference == null) 0 else dateTime.getUtcOffset() - reference.getUtcOffset()
        return if (days > 0) String.format(java.util.Locale.ROOT, "%02d", days) + time else time
    }

    /** An HCI date ("0" or none for no date) and HCI time as date and time. */
    @JvmStatic
    fun toDateTime(date: String?, time: String?): TalnolorDateTime {
        val day = if (date == null || date == "0") 0 else parseDate(date).getUtcOffset()
        return TalnolorDateTime(day, maxOf(0, parseTime(time)))
    }

    /**
     * An HCI time (HHmmss, DDHHmmss, also HHmm) as hhmm plus 2400 per day; -1 for none or an
     * unreadable one.
     */
    @JvmStatic
    fun parseTime(time: String?): Int {
        if (time == null) return -1
        var digits = time.trim()
        if (digits.isEmpty() || !digits.all { it.isDigit() }) return -1
        var days = 0
        if (digits.length == 8) {
            days = digits.substring(0, 2).toInt()
            digits = digits.substring(2)
        }
        if (digits.length != 6 && digits.length != 4) return -1
        return days * 2400 + digits.substring(0, 2).toInt() * 100 + digits.substring(2, 4).toInt()
    }

    /**
     * A time stamp of the sales platform (ISO 8601) in epoch milliseconds; null for none or an
     * unreadable one.
     */
    @JvmStatic
    fun parseLong(time: String?): Long? {
        if (time.isNullOrBlank()) return null
        return try {
            org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(time).millis
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Whether a booking's usage has started: it is in use or has ended after use (not cancelled). */
    @JvmStatic
    fun isStarted(state: UsageState?): Boolean =
        state == UsageState.IN_USE || state == UsageState.USAGE_ENDED ||
            state == UsageState.USAGE_ENDED_PRICE_AVAILABLE

    /** Whether a booking's usage is over (ended or cancelled), so its state no longer changes. */
    @JvmStatic
    fun isTerminal(state: UsageState?): Boolean =
        state == UsageState.USAGE_ENDED || state == UsageState.USAGE_ENDED_PRICE_AVAILABLE ||
            state == UsageState.USAGE_CANCELLED

    /** An HCI duration (HHmmss, DDHHmmss) in the app's hhmm form, like [parseTime]. */
    @JvmStatic
    fun parseDuration(duration: String?): Int = parseTime(duration)

    /** An HCI duration in seconds; -1 for none or an unreadable one. */
    @JvmStatic
    fun toSeconds(duration: String?): Int {
        val hhmm = parseTime(duration)
        if (hhmm < 0) return -1
        val seconds = duration!!.trim().let { if (it.length == 4) 0 else it.takeLast(2).toInt() }
        return (hhmm / 2400 * 24 * 60 + hhmm % 2400 / 100 * 60 + hhmm % 100) * 60 + seconds
    }

    /** An HCI date at midnight; today for none or an unreadable one. */
    @JvmStatic
    fun parseDate(date: String?): TalnolorDateTime {
        val text = date?.trim()
        if (text == null || text.length != 8 || !text.all { it.isDigit() }) {
            return TalnolorDateTime().setField(java.util.Calendar.HOUR_OF_DAY, 0).setField(java.util.Calendar.MINUTE, 0)
        }
        return TalnolorDateTime.parse(text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6, 8))
    }

    /**
     * The operation days of a journey or connection within the timetable period (first and last
     * day, HCI dates): the bits of sDaysB (hex, one bit per day from the first day) as '0'/'1'
     * and the text sDaysR.
     */
    @JvmStatic
    fun parseOperationDays(days: HCIServiceDays?, periodBegin: String?, periodEnd: String?): ServiceDays {
        val bits = StringBuilder()
        days?.sDaysB?.forEach { c ->
            val v = Character.digit(c, 16)
            if (v >= 0) for (i in 3 downTo 0) bits.append(if (v shr i and 1 == 1) '1' else '0')
        }
        return OperationDaysRange(parseDate(periodBegin), parseDate(periodEnd), bits.toString(), days?.sDaysR ?: days?.sDaysI)
    }

    @JvmStatic
    fun createOperationDays(days: HCIServiceDays?, periodBegin: String?, periodEnd: String?): ServiceDays =
        parseOperationDays(days, periodBegin, periodEnd)

    // ------------------------------------------------------------------ colours

    /** An icon colour as Android colour int; 0 (transparent) for none. */
    @JvmStatic
    fun parseColor(color: HCIColor?): Int = color?.toColorInt() ?: 0

    /** The icon shape of the server's name; null for none. */
    @JvmStatic
    fun toShapeType(shape: HCIIconShape?): ShapeType? = shape.toShapeType()

    /** The text colour of the icon at index of the common icons, e.g. of a realtime delay; 0 for none. */
    @JvmStatic
    fun getIconColor(common: HCICommon?, iconIndex: Int?): Int = parseColor(getOrNull(common?.icoL, iconIndex)?.fg)

    @JvmStatic
    fun getDelayColor(common: HCICommon?, iconIndex: Int?): Int = getIconColor(common, iconIndex)

    // ------------------------------------------------------------------ messages

    /**
     * Adds a message for each HCI message that references a remark or a HIM message of the common
     * tables. offset shifts the stop indexes the messages are valid between.
     */
    @JvmStatic
    @JvmOverloads
    fun addMessages(
        messages: MutableList<in Message>,
        msgL: List<HCIMessage>?,
        common: HCICommon?,
        isGlobal: Boolean,
        referenceName: String? = null,
        priority: Int = -1,
        offset: Int = 0
    ) {
        if (msgL == null || common == null) return
        for (msg in msgL) {
            val message = toMessage(msg, common, isGlobal, referenceName, priority, offset) ?: continue
            if (!messages.contains(message)) messages.add(message)
        }
    }

    @JvmStatic
    fun addMessagesWithOffset(
        messages: MutableList<in Message>,
        msgL: List<HCIMessage>?,
        common: HCICommon?,
        isGlobal: Boolean,
        referenceName: String?,
        offset: Int
    ) = addMessages(messages, msgL, common, isGlobal, referenceName, -1, offset)

    @JvmStatic
    fun appendMessages(
        messages: MutableList<in Message>,
        msgL: List<HCIMessage>?,
        common: HCICommon?,
        isGlobal: Boolean,
        referenceName: String?,
        offset: Int
    ) = addMessages(messages, msgL, common, isGlobal, referenceName, -1, offset)

    @JvmStatic
    fun fillMessages(
        messages: MutableList<in Message>,
        msgL: List<HCIMessage>?,
        common: HCICommon?,
        isGlobal: Boolean,
        referenceName: String?,
        offset: Int
    ) = addMessages(messages, msgL, common, isGlobal, referenceName, -1, offset)

    /** The message of a HIM message of the operator. */
    @JvmStatic
    fun createMessage(msg: HCIHimMessage, common: HCICommon, isGlobal: Boolean, referenceName: String?): Message =
        HimMessageMapper.applyHimMessage(Message.MessageBuilder(), msg, common)
            .setGlobal(isGlobal)
            .setReferenceName(referenceName)
            .build()

    @JvmStatic
    fun createHimMessage(msg: HCIHimMessage, common: HCICommon, isGlobal: Boolean, referenceName: String?): Message =
        createMessage(msg, common, isGlobal, referenceName)

    private fun toMessage(
        msg: HCIMessage,
        common: HCICommon,
        isGlobal: Boolean,
        referenceName: String?,
        priority: Int,
        offset: Int
    ): Message? {
        val builder = Message.MessageBuilder()
        when (msg.type) {
            HCIMessageType.HIM -> {
                val him = getOrNull(common.himL, msg.himX) ?: return null
                HimMessageMapper.applyHimMessage(builder, him, common)
            }
            HCIMessageType.REM, null -> {
                val rem = getOrNull(common.remL, msg.remX) ?: return null
                builder.setId(rem.code)
                builder.setText(rem.txtN ?: rem.txtS)
                builder.setIconName(getOrNull(common.icoL, rem.icoX)?.res)
                rem.url?.let { builder.setUrls(listOf(it), null) }
                builder.setPriority(rem.prio ?: priority)
            }
            else -> return null
        }
        if (priority >= 0 && msg.type == HCIMessageType.HIM) builder.setPriority(priority)
        builder.setGlobal(isGlobal)
        builder.setReferenceName(referenceName)
        if (msg.fIdx != null || msg.tIdx != null) {
            builder.setStopIndexes((msg.fIdx ?: -1) + offset, (msg.tIdx ?: -1) + offset)
        }
        msg.sort?.let { builder.setSort(it.toInt()) }
        return builder.build()
    }

    // ------------------------------------------------------------------ errors

    /**
     * The load error of a service error: null when there is none (OK or no error given). The
     * text of the first result frame is kept as the detail.
     */
    @JvmStatic
    fun getLoadError(result: HCIResult?, err: HCIServiceError?): LoadError? {
        if (err == null || err == HCIServiceError.OK) return null
        val code = when (err) {
            HCIServiceError.LOCATION, HCIServiceError.SVC_LOC -> LoadError.RequestErrorCode.ONLINE_MATCH_FAILED
            HCIServiceError.SVC_NO_RESULT -> LoadError.RequestErrorCode.RESPONSE_EMPTY
            HCIServiceError.SVC_CTX -> LoadError.RequestErrorCode.SCROLL_NOT_POSSIBLE
            HCIServiceError.FAIL, HCIServiceError.PARSE, HCIServiceError.CGI_READ_FAILED, HCIServiceError.CGI_NO_SERVER ->
                LoadError.RequestErrorCode.CGI_FAIL
            else -> LoadError.RequestErrorCode.UNKNOWN
        }
        val detail = result?.svcResL?.firstOrNull { it.err == err }?.errTxt ?: result?.errTxt ?: err.name
        return LoadError(code, detail)
    }

    @JvmStatic
    fun getServiceError(result: HCIResult?, err: HCIServiceError?): LoadError? = getLoadError(result, err)

    @JvmStatic
    fun toLoadError(result: HCIResult?, err: HCIServiceError?): LoadError? = getLoadError(result, err)

    @JvmStatic
    fun createResultError(result: HCIResult?, err: HCIServiceError?): LoadError =
        getLoadError(result, err) ?: LoadError.DEFAULT_FALLBACK

    /** What a result tells beside its data: the server's text on the whole request, if any. */
    @JvmStatic
    fun extractInfo(result: HCIResult): String? = result.errTxt

}

/** The element of a common table (icons, remarks, geometries...) at index; null for none. */
fun <T> resGetRes(list: List<T>?, index: Int?): T? = TalnolorUtils.getOrNull(list, index)

/** The icon shape of the server's name; null for none. */
fun HCIIconShape?.toShapeType(): ShapeType? = this?.let { ShapeType.valueOf(it.name) }
