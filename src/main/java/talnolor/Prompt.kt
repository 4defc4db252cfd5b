package talnolor

import android.content.Context
import de.talnolor.utils.Result

/**
 * Syncs the location history with the timetable server: every stored location is searched again
 * and, when the server knows it, stored with the server's data under its old key, keeping its
 * favourite mark and time. [start] runs the sync on a background thread; [callback] learns the
 * result when it ends.
 */
class Prompt(context: Context, private val callback: OnFinishedCallback) : Runnable {

    /** Learns the result of the sync: [RESULT_OK], or [RESULT_ERROR] with the error text. */
    interface OnFinishedCallback {
        fun onPromptFinished(resultCode: Int, rcOne: String?)
    }

    private val context: Context = context.applicationContext

    fun start() {
        Thread(this, "LocationHistorySync").start()
    }

    override fun run() {
        var resultCode = RESULT_OK
        var error: String? = null
        try {
            val repository = HciLocationRepository(context)
            val history = LocationRegistry.locationHistory()
            for (item in history.getItems()) {
                val params = LocationRequestParams().apply { location = item.data }
                val result = repository.searchLocations(params)
                if (result is Result.Success) {
                    result.data.firstOrNull()?.let { location ->
                        val entry = KeyedData(item.key, location)
                        entry.valid = item.isFavorite
                        entry.timestamp = item.timestamp
                        history.put(entry)
                    }
                } else if (result is Result.Failure) {
                    resultCode = RESULT_ERROR
                    error = result.exception.message
                }
            }
        } catch (e: Exception) {
            resultCode = RESULT_ERROR
            error = e.message
        }
        callback.onPromptFinished(resultCode, error)
    }

    companion object {
        const val RESULT_OK = 0
        const val RESULT_ERROR = 1
    }
}
