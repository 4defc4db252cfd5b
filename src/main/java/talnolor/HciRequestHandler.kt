package talnolor

import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_StationBoard
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the station board request of the timetable interface (HCI) from station table request
 * parameters.
 */
class HciRequestHandler(
    version: String?,
    language: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?,
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {

    /**
     * The board of the request's station (or of the station a scanned QR code names), departures
     * or arrivals, from the given time (now when null), towards the request's direction if set.
     */
    fun createStationTableRequest(params: StationTableParams, date: TalnolorDateTime?): HCIRequest {
        val time = date ?: TalnolorDateTime()
        val board = HCIServiceRequest_StationBoard()
        val qrCode = params.qrCode
        board.setStbLoc(
            if (qrCode != null) HCILocation().apply { setLid(qrCode) } else TalnolorUtils.toHciLocation(params.location)
        )
        board.setType(if (params.isDeparture) "DEP" else "ARR")
        board.setDate(TalnolorUtils.toHciDate(time))
        board.setTime(TalnolorUtils.toHciTime(time))
        params.directions?.firstOrNull()?.let { board.setDirLoc(TalnolorUtils.toHciLocation(it)) }
        return createRequest(board, HCIServiceMethod.STATION_BOARD)
    }
}
