package talnolor

import androidx.fragment.app.Fragment

/**
 * Reports an attempt to set retain instance for a [Fragment].
 */
class FragmentRetainException(fragment: Fragment) : FragmentApiUsageException(fragment,
    "Attempting to set retain instance for fragment $fragment")
