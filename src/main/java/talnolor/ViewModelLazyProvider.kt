/*
 * Supplies a ConnectionRequestParamsViewModel for a fragment. The model comes from a view-model
 * store scoped by the activity, the fragment and the scope key from argsProvider, and it is
 * created with a factory built from the same provider.
 */
package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

class ViewModelLazyProvider(
    val fragment: Fragment,
    val argsProvider: () -> ConnectionRequestParamsViewModel.Scope
) : () -> ConnectionRequestParamsViewModel {
    override fun invoke(): ConnectionRequestParamsViewModel {
        val scopeKey = argsProvider().scopeKey
        val factoryProducer = ViewModelFactoryProvider(fragment, argsProvider)
        // The lazy is resolved at once, so each invoke reads the model from the scoped store, and
        // argsProvider is called again every time to get the scope key.
        return fragment.createViewModelLazy(
            ConnectionRequestParamsViewModel::class,
            { scopedViewModelStore(fragment.requireActivity(), fragment, scopeKey) },
            factoryProducer
        ).value
    }
}
