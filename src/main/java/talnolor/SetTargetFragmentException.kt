/*
 * Reports an attempt to give a fragment a target fragment, naming both fragments and the request
 * code.
 */
package talnolor

import androidx.fragment.app.Fragment

class SetTargetFragmentException(fragment: Fragment, targetFragment: Fragment, requestCode: Int) : FragmentApiUsageException(fragment, "Attempting to set target fragment $targetFragment with request code $requestCode for fragment $fragment", 1)
