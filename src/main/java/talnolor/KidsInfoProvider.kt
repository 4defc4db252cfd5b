package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Resolves the store of the "kids" scoped view models; requireActivity throws when the fragment is
 * not attached.
 */
class KidsInfoProvider(val fragment: Fragment, key: String) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val act = fragment.requireActivity()
        return scopedViewModelStore(act, fragment, "kids")
    }
}
