package talnolor

import androidx.fragment.app.Fragment

/**
 * The constructor is internal, so only classes in this module can subclass it.
 */
abstract class FragmentStateException internal constructor(
    val fragment: Fragment,
    message: String?
) : RuntimeException(message)
