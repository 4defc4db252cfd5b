/*
 * Serves location searches by running them inside KernelRunner.run and returning the collected
 * locations wrapped in Result.Success. For each request it takes the given location. If none is
 * given, it derives the centre of the request's bounding box when bounds are enabled. Requests
 * with neither are skipped. saveToFile does nothing.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.jni.HLibTalnolorKernel
import de.talnolor.utils.IconKeyProvider
import de.talnolor.utils.Result
import java.util.ArrayList
import java.util.Vector

internal class KernelLocationRepository(context: Context) : LocationRepository {
    
    override suspend fun search(vararg lus: SearchRequestOptions): Result.Success<ArrayList<Location>> {
        // The suppression covers the unchecked cast of KernelRunner.run's result back to
        // Result.Success.
        @Suppress("UNCHECKED_CAST")
        return KernelRunner.run {
            val searchResults = ArrayList<Location>()
            
            for (lu in lus) {
                var locationToSearch = lu.location
                if (locationToSearch == null) {
                    // Without a location, search around the center of the bounding box
                    locationToSearch = if (lu.useBounds) {
                        // The midpoint uses integer division on E6 coordinates, so it truncates.
                        // For example, longitudes 8000001 and 9000000 give 8500000.
                        Location("centerofboundingbox", (lu.startPoint.longitudeE6 + lu.endPoint.longitudeE6) / 2, (lu.startPoint.latitudeE6 + lu.endPoint.latitudeE6) / 2)
                    } else {
                        null
                    }
                }
                // This is reached only when there was no location and bounds were off, so the
                // request contributes nothing.
                if (locationToSearch == null) {
                    continue
                }
                
                // When flags is zero, the key-based branch runs while holding the KernelLock class
                // monitor.
                if (lu.flags == 0) {
                    synchronized(KernelLock::class.java) {
                        Vector<String>()
                        // A non-zero station number is used as the key; a zero station number
                        // falls back to the location name.
                        val key = if (locationToSearch.stationNumber != 0) locationToSearch.stationNumber.toString() else locationToSearch.name
                        KernelStringConverter.convert(key)
                        throw NullPointerException()
                    }
                }
                iconKeyProvider
                locationToSearch.x
                locationToSearch.y
                Vector<String>()
                HLibTalnolorKernel.getInstance()
                throw NullPointerException()
            }
            Result.Success(searchResults)
        } as Result.Success<ArrayList<Location>>
    }

    override fun saveToFile(mode: BaseRequestService.Mode, filename: String) {
        // Intentionally empty.
    }
    /**
     * The provider is built once per repository from the constructor's context.
     */
    private val iconKeyProvider: IconKeyProvider = IconKeyProvider(context)


}
