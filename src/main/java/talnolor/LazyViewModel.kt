/*
 * Implements Kotlin's Lazy by fetching the view model from a ViewModelProvider the first time
 * value is read, then caching it.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlin.reflect.KClass

/**
 * Simplified [Lazy] implementation that creates the view model on first access.
 */
internal class LazyViewModel<out VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {

    private var cachedViewModel: VM? = null

    override val value: VM
        get() {
            // The factory and store producers run only on that first read. Later reads return the
            // cached instance, and isInitialized reports true from then on.
            var viewModel: VM? = cachedViewModel
            if (viewModel == null) {
                val factory = factoryProducer()
                val store = storeProducer()
                viewModel = ViewModelProvider(store, factory)[viewModelClass.java]
                cachedViewModel = viewModel
            }
            return viewModel
        }

    override fun isInitialized(): Boolean {
        return cachedViewModel != null
    }
}
