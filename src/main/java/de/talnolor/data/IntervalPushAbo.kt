/*
 * Models a time-window subscription between the start and destination held in RequestParams.
 * reqParams.date is the window's begin and reqParams.minutes is its length. Each setter moves one
 * edge while keeping the other edge's time of day. It then clamps the length between the given
 * minimum and maximum before storing it. Every member that reads date uses !!, so it throws when
 * no date is set.
 */
package de.talnolor.data

import talnolor.TalnolorDateTime
import talnolor.MonitorSubscription
import talnolor.PushAbo
import talnolor.RequestParams
import java.util.Calendar

data class IntervalPushAbo(
    override var reqParams: RequestParams,
) : MonitorSubscription(), PushAbo {
    override var id: String = ""

    override fun getStartLocationName(): String {
        return reqParams.start.name
    }

    override fun getDestinationLocationName(): String {
        return reqParams.destination.name
    }

    fun getAboDate(): TalnolorDateTime? {
        return reqParams.date
    }

    fun getIntervalBegin(): TalnolorDateTime {
        return reqParams.date!!
    }

    /**
     * The end is begin plus length: for example, 08:00 with 90 minutes gives 09:30.
     */
    fun getIntervalEnd(): TalnolorDateTime {
        val endTime = TalnolorDateTime(reqParams.date!!)
        endTime.addMinutes(reqParams.minutes)
        return endTime
    }

    /**
     * The old end's time of day is moved onto begin's calendar date and pushed a day later if it
     * would fall before begin. For example, a window 22:00–23:00 with a new begin of 23:30 gives
     * an end of 23:00 the next day, which is 1410 minutes and is then clamped. Only the length is
     * stored, so clamping moves the end.
     */
    fun setIntervalBegin(begin: TalnolorDateTime, maxServiceAboInterval: Int, minServiceAboInterval: Int) {
        val endTime = TalnolorDateTime(reqParams.date!!)
        endTime.addMinutes(reqParams.minutes)
        reqParams.setDate(begin, false)
        endTime.setField(Calendar.YEAR, begin.getField(Calendar.YEAR))
        endTime.setField(Calendar.MONTH, begin.getField(Calendar.MONTH))
        endTime.setField(Calendar.DATE, begin.getField(Calendar.DATE))
        // end lies before the new begin: shift the end forward
        if (endTime.isBefore(begin)) {
            endTime.addHours(24)
        }
        // This clamps the length into the min..max range; for example, with max 240 a computed 300
        // stores 240.
        if (endTime.minutesBetween(begin) > maxServiceAboInterval) {
            reqParams.minutes = maxServiceAboInterval
        } else if (endTime.minutesBetween(begin) < minServiceAboInterval) {
            reqParams.minutes = minServiceAboInterval
        } else {
            reqParams.minutes = endTime.minutesBetween(begin).toInt()
        }
    }

    /**
     * This mirrors setIntervalBegin but keeps end fixed. The old begin's time is placed on end's
     * date and stepped back a day if it lies after end. After clamping, begin is recomputed as end
     * minus the stored minutes. For example, begin 07:00, end 07:30 and min 60 give 60 minutes and
     * a new begin of 06:30.
     */
    fun setIntervalEnd(end: TalnolorDateTime, maxServiceAboInterval: Int, minServiceAboInterval: Int) {
        val startTime = TalnolorDateTime(reqParams.date!!)
        startTime.setField(Calendar.YEAR, end.getField(Calendar.YEAR))
        startTime.setField(Calendar.MONTH, end.getField(Calendar.MONTH))
        startTime.setField(Calendar.DATE, end.getField(Calendar.DATE))
        if (end.isBefore(startTime)) {
            startTime.addHours(-24)
        }
        if (end.minutesBetween(startTime) > maxServiceAboInterval) {
            reqParams.minutes = maxServiceAboInterval
        } else if (end.minutesBetween(startTime) < minServiceAboInterval) {
            reqParams.minutes = minServiceAboInterval
        } else {
            reqParams.minutes = end.minutesBetween(startTime).toInt()
        }
        val beginTime = TalnolorDateTime(end)
        beginTime.addMinutes(-(reqParams.minutes))
        reqParams.setDate(beginTime, false)
    }

    /**
     * @param reqParams should be cloned from some other request because we overwrite its mode.
     */
    fun setRequestParams(reqParams: RequestParams) {
        // The passed object itself is changed and then stored, not copied, so the caller's
        // instance carries the new mode too.
        reqParams.mode = 2
        this.reqParams = reqParams
    }

    override fun createCopy(): MonitorSubscription {
        // The copy gets its own RequestParams instance constructed from this one; copyTo then
        // fills in the inherited state.
        val copy = IntervalPushAbo(RequestParams(reqParams))
        copyTo(copy)
        return copy
    }
}
