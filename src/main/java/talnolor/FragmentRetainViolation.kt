/*
 * Exception raised when retain-instance state is requested for the given fragment.
 */
package talnolor

import androidx.fragment.app.Fragment

class FragmentRetainViolation(fragment: Fragment) :
    FragmentApiUsageException(fragment, "Attempting to get retain instance for fragment $fragment", 0) {
}
