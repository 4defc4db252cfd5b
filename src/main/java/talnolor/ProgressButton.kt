package talnolor

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that can't be pressed again while the action it started is in progress.
 */
open class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {

    var inProgress = false
        private set

    fun setProgressMode(progress: Boolean) {
        inProgress = progress
        isEnabled = !progress
    }
}
