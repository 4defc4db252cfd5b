package talnolor

import androidx.fragment.app.Fragment

class ViewModelFactoryProvider(val fragment: Fragment,
                               val provider: () -> ConnectionRequestParamsViewModel.Scope2) : () -> Any {
    /**
     * Builds a new factory on every call, wrapping provider in CameraStateFactory.
     */
    override fun invoke(): Any {
        return RequestParamsViewModel.ViewModelFactory(fragment, CameraStateFactory(provider))
    }
}
