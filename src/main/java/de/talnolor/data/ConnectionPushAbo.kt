/*
 * Wraps one Connection and its RequestParams as a subscription. The start and destination names,
 * the timetable bounds, the weekday bits and the operation-days text are read live from the
 * connection's departure, destination and operationDays. The start date comes from the request
 * parameters instead. The two checksums are taken once, when the object is built.
 */
package de.talnolor.data

import talnolor.TalnolorDateTime
import talnolor.Connection
import talnolor.MonitorSubscription
import talnolor.OperationDays
import talnolor.PushAbo
import talnolor.PushAboWithDetails
import talnolor.RequestParams

/**
 * Only connection and reqParams are constructor properties, so only they take part in the
 * data-class equals, hashCode and toString; id, the checksums and isNavigationAbo do not.
 */
data class ConnectionPushAbo(
    var connection: Connection,
    override var reqParams: RequestParams,
) : MonitorSubscription(), PushAbo, OperationDays, PushAboWithDetails {
    override var id: String = ""

    /**
     * These are captured at construction, so reassigning connection later leaves checksum and
     * checksumAnyDay holding the old connection's values.
     */
    var checksum: String? = connection.checksum

    var checksumAnyDay: String? = connection.checksumAnyDay

    var isNavigationAbo = false

    override fun getStartLocationName(): String {
        return connection.departure.location.name
    }

    override fun getDestinationLocationName(): String {
        return connection.destination.location.name
    }

    override val timetableBegin: TalnolorDateTime?
        get() {
        return connection.operationDays.from
    }

    override val timetableEnd: TalnolorDateTime?
        get() {
        return connection.operationDays.to
    }

    override val aboStartDate: TalnolorDateTime?
        get() {
        return reqParams.date
    }

    override val selectableWeekdaysBitfield: String
        get() {
        return connection.operationDays.bits
    }

    override val operationDaysText: String
        get() {
        return connection.operationDays.description
    }

    override fun createCopy(): MonitorSubscription {
        // The copy shares the same Connection instance but gets its own RequestParams object built
        // from this one. isNavigationAbo is set by hand because it is not a constructor property.
        val copy = ConnectionPushAbo(connection, RequestParams(reqParams))
        copy.isNavigationAbo = isNavigationAbo
        copyTo(copy)
        return copy
    }
}
