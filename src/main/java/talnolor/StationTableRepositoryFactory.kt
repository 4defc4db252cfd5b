package talnolor

import android.content.Context

/**
 * Creates the repository station tables are loaded from. The offline timetable kernel
 * (KernelStationTableRepository, behind FallbackRepository for hybrid search) is a native library
 * that this build does not have, so every search method loads from the timetable interface (HCI).
 */
object StationTableRepositoryFactory {

    @JvmStatic
    fun createRepository(context: Context): BaseStationTableRepository = HciStationTableRepository(context)
}
