/*
 * Usage exception for a fragment whose target fragment was requested; the message names that
 * fragment.
 */
package talnolor

import androidx.fragment.app.Fragment

class TargetFragmentException(fragment: Fragment)
    : FragmentApiUsageException(
        fragment,
        "Attempting to get target fragment from fragment $fragment",
        1)
