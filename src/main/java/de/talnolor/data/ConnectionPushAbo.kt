package de.talnolor.data

import talnolor.TalnolorDateTime
import talnolor.LocationSearchItem
import talnolor.MonitorSubscription
import talnolor.OperationDays
import talnolor.PushAbo
import talnolor.RequestParams

data class ConnectionPushAbo(
    var connection: LocationSearchItem,
    override var reqParams: RequestParams,
) : MonitorSubscription(), PushAbo, OperationDays {
    override var id: String = ""

    /**
     * checksum and checksumAnyDay are read from connection once, at construction. Assigning a new
     * connection later leaves both unchanged.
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

    override fun getTimetableBegin(): TalnolorDateTime? {
        return connection.operationDays.begin()
    }

    override fun getTimetableEnd(): TalnolorDateTime? {
        return connection.operationDays.end()
    }

    override fun getAboStartDate(): TalnolorDateTime? {
        return reqParams.date
    }

    override fun getSelectableWeekdaysBitfield(): String {
        return connection.operationDays.bitfield()
    }

    override fun getOperationDaysText(): String {
        return connection.operationDays.text()
    }

    override fun createCopy(): MonitorSubscription {
        // The copy shares the same connection object but gets a new RequestParams built from
        // reqParams, not the same instance.
        val copy = ConnectionPushAbo(connection, RequestParams(reqParams))
        // isNavigationAbo is not a constructor parameter, so it is carried over here.
        copy.isNavigationAbo = isNavigationAbo
        copyTo(copy)
        return copy
    }
}
