/*
 * Each invoke returns the host activity's default ViewModel factory; requireActivity throws
 * IllegalStateException if the fragment is not attached.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory
        = fragment.requireActivity().defaultViewModelProviderFactory

}
