package talnolor

import android.content.Context
import de.talnolor.utils.Result
import kotlinx.coroutines.runBlocking

/**
 * Rebuilds a connection from request parameters that identify it (a reconstruction context or a
 * storage id), blocking the calling thread until the timetable answered.
 */
object ConnectionReconstruction {
    @JvmStatic
    fun reconstruct(context: Context, params: RequestParams): Result<Connection> =
        runBlocking { HciConnectionDataSource(context).reconstructConnection(params) }
}
