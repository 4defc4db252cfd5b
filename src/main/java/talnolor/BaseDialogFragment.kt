package talnolor

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's screens: a fragment that can also be shown as a dialog (on tablets).
 */
open class BaseDialogFragment : DialogFragment()
