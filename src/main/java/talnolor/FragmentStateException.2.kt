package talnolor

import androidx.fragment.app.Fragment

/**
 * The message reports the requested visibility and the fragment's string form.
 */
class SetUserVisibleHintException(fragment: Fragment, visible: Boolean) : FragmentStateException(fragment, "Attempting to set user visible hint to $visible for fragment $fragment")
