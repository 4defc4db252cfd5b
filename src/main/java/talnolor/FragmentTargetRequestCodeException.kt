/*
 * Exception raised when reading a fragment's target request code; passes the fragment and a
 * message naming it to FragmentApiUsageException.
 */
package talnolor

import androidx.fragment.app.Fragment

class FragmentTargetRequestCodeException(fragment: Fragment) :
    FragmentApiUsageException(fragment, "Attempting to get target request code from fragment $fragment", 1)
