package talnolor

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

/**
 * The home screen's automatic refresh (HOME_MODULE_AUTO_REFRESH_INTERVAL): each run hands over to
 * the main thread and updates the home screen like a pull to refresh.
 */
class RefreshTimerTask(private val fragment: HomeFragment) : TimerTask() {

    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        handler.post { fragment.onHomeChanged() }
    }
}
