package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the default view model factory of the fragment's activity.
 */
class ActivityViewModelFactoryProvider(
    val fragment: Fragment
) : (() -> ViewModelProvider.Factory)
{
    /**
     * This is resolved on each call; requireActivity throws if the fragment is not attached.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
