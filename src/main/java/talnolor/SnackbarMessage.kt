package talnolor

import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * A message to show in a snackbar: its text and duration, an optional action and a callback.
 */
class SnackbarMessage(
    val text: CharSequence,
    val duration: Int,
    val actionText: CharSequence? = null,
    val actionListener: View.OnClickListener? = null,
    val callback: BaseTransientBottomBar.BaseCallback<Snackbar>? = null
)
