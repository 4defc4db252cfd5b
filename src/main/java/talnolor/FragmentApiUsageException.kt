package talnolor

import androidx.fragment.app.Fragment

/**
 * The type does not change how the holder is built.
 */
abstract class FragmentApiUsageException(fragment: Fragment, name: String?, type: Int) :
        FragmentStateException(fragment, name)
