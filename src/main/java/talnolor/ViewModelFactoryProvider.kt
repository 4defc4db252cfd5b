/*
 * Builds a new request params view model factory for the fragment on each call, passing the scope
 * provider wrapped in a CameraStateFactory.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(val fragment: Fragment,
                               val provider: () -> ConnectionRequestParamsViewModel.Scope) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return RequestParamsViewModel.ViewModelFactory(fragment, CameraStateFactory(provider))
    }
}
