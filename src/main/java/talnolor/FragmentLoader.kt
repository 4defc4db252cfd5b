package talnolor

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * A home module that shows a fragment inside itself; the home screen hands over its child
 * fragment manager and view lifecycle each time its view is created.
 */
interface FragmentLoader {
    fun loadFragment(fragmentManager: FragmentManager, viewOwner: LifecycleOwner)
}
