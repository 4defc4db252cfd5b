package talnolor

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * A home module that observes data for as long as the home screen's view lives.
 */
interface LifecycleBindable {
    fun bindLifecycle(fragmentManager: FragmentManager?, owner: LifecycleOwner)
}
