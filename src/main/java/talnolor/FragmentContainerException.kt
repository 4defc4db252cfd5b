package talnolor

import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * A null container prints as "null" in the message.
 */
class FragmentContainerException /**
 * Constructs an exception given the [Fragment] that could not be
 * added and its [android.view.ViewGroup] container.
 *
 * @param fragment The [Fragment] for which the Exception is thrown.
 * @param container The container into which the [fragment] was to be placed.
 */
(fragment: Fragment, container: ViewGroup?) : FragmentStateException(fragment, "Attempting to use <fragment> tag to add fragment $fragment to container $container")
