/*
 * Creates, on each call, a new ViewModelFactory owned by the fragment, whose builder wraps the
 * supplied scope provider for request-parameter view models.
 */
package talnolor

import androidx.fragment.app.Fragment

class RequestParamsViewModelFactoryProvider(
    private val fragment: Fragment,
    private val factoryProvider: () -> RequestParamsDataSource.Scope2
) : () -> RequestParamsViewModel.ViewModelFactory<RequestParamsDataSource> {
    override fun invoke(): RequestParamsViewModel.ViewModelFactory<RequestParamsDataSource> {
        return RequestParamsViewModel.ViewModelFactory(
            owner = fragment,
            builder = RequestParamsFactoryProvider(factoryProvider)
        )
    }
}
