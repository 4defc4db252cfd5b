package talnolor

import android.content.Context

/**
 * Makes the location repositories of the app: searches go to the timetable server (HCI).
 */
object LocationRepositoryFactory {
    /** The repository for location searches; an HciLocationRepository. */
    @JvmStatic
    fun createRenderer(context: Context): LocationRepository = HciLocationRepository(context)

    /** The repository for the locations shown on maps; an HciLocationRepository. */
    @JvmStatic
    fun createMapRenderer(context: Context): LocationRepository = HciLocationRepository(context)
}
