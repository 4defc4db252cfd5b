package talnolor

import androidx.fragment.app.Fragment

class ViewModelLazyProvider(
    val fragment: Fragment,
    val argsProvider: () -> ConnectionRequestParamsViewModel.Scope2
) : () -> ConnectionRequestParamsViewModel {
    /**
     * Resolves the view model for the fragment. It is keyed by the scope key of the arguments
     * returned at this call.
     */
    override fun invoke(): ConnectionRequestParamsViewModel {
        val scopeKey = argsProvider().scopeKey
        val factoryProducer = ViewModelFactoryProvider(fragment, argsProvider)
        return ViewModelLazies.create(
            fragment,
            ConnectionRequestParamsViewModel::class,
            ScopedFactory(fragment, scopeKey),
            factoryProducer
        ).value
    }
}
