/*
 * Runtime exceptions that keep a reference to the fragment involved; the subclass builds its
 * message from the requested visibility and the fragment.
 */
package talnolor

import androidx.fragment.app.Fragment

abstract class FragmentStateException internal constructor(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)

class SetUserVisibleHintException(fragment: Fragment, visible: Boolean) : FragmentStateException(fragment, "Attempting to set user visible hint to $visible for fragment $fragment")
