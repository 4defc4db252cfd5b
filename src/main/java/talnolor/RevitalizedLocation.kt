package talnolor

import de.talnolor.data.Location
import de.talnolor.data.TalnolorDataTypes

/**
 * A location of an earlier request as the server finds it again (revitalisation): its id in the
 * request, whether it is still valid, was updated or is broken, and the location now.
 */
class RevitalizedLocation(
    val eteId: String?,
    val state: TalnolorDataTypes.RevitalisationState,
    val location: Location?
)
