package talnolor

import androidx.fragment.app.Fragment

/**
 * Resolves the "kids" scoped view model; requireActivity throws when the fragment is not attached.
 */
class KidsInfoProvider(val fragment: Fragment, key: String) : () -> Any? {
    override fun invoke(): Any? {
        val act = fragment.requireActivity()
        return ScopedViewModels.scopedViewModelProvider(act, fragment, "kids")
    }
}
