package talnolor

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy

/**
 * Resolves the station table request params view model of [fragment] for the scope [argsProvider]
 * gives: one model per scope, kept in the activity's store of that scope.
 */
class RequestParamsViewModelInitializer(
    val fragment: Fragment,
    val argsProvider: () -> RequestParamsDataSource.Scope2
) : () -> RequestParamsDataSource {

    override fun invoke(): RequestParamsDataSource {
        val scopeKey = argsProvider().getScopeName()
        return fragment.createViewModelLazy(
            RequestParamsDataSource::class,
            { scopedViewModelStore(fragment.requireActivity(), fragment, scopeKey) },
            factoryProducer = RequestParamsViewModelFactoryProvider(fragment, argsProvider)
        ).value
    }
}
