/*
 * A function object that, on each invocation, reads the scope from argsSupplier and gets the
 * fragment's ScopedViewModelHost from a store named after that scope, using a factory that
 * receives the same supplier.
 */
package talnolor

import androidx.fragment.app.Fragment

class FragmentViewModelLazy(
    val fragment: Fragment,
    val argsSupplier: () -> ScopedViewModelHost.Scope,
) : () -> ScopedViewModelHost {
    override fun invoke(): ScopedViewModelHost {
        val scopeName = argsSupplier().getScopeName()
        val factoryProvider = ViewModelFactoryProvider(fragment, argsSupplier)
        return createFragmentViewModel(
            fragment,
            ScopedViewModelHost::class,
            FragmentStoreProducer(fragment, scopeName),
            factoryProvider,
        ).value as ScopedViewModelHost
    }
}
