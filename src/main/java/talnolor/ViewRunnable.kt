/*
 * Runnable that, for code 0, updates a PerlUpdater and reposts itself every 800 ms on that
 * updater's handler; any other code starts a ValueAnimator.
 */
package talnolor

import android.animation.ValueAnimator
import de.talnolor.utils.PerlUpdater

class ViewRunnable(private val myObj: Any, private val what: Int) : Runnable {
    override fun run() {
        when (what) {
            0 -> {
                // myObj must match the type for its code, otherwise the cast throws a
                // ClassCastException.
                val pu = myObj as PerlUpdater
                pu.update()
                pu.handler.postDelayed(ViewRunnable(myObj, 0), 800)
            }

            else -> {
                val v = myObj as ValueAnimator
                v.start()
            }
        }
    }
}
