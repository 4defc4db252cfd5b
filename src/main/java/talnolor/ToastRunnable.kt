package talnolor

import android.content.Context
import android.widget.Toast

/**
 * Shows a toast with the given text and duration when run; posted to the UI thread by
 * `UiUtils.showToast`.
 */
class ToastRunnable(private val context: Context, private val text: CharSequence?, private val duration: Int) : Runnable {
    override fun run() {
        Toast.makeText(context, text, duration).show()
    }
}
