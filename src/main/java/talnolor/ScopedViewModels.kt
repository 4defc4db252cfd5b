package talnolor

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * View models shared by the screens of one scope, e.g. a details screen and the options screen it
 * opens. A screen handed a scope gets it in its arguments under "ScopedViewModels.scopeName".
 */
object ScopedViewModels {

    /**
     * The scope handed to [fragment] in its arguments, else its own.
     */
    @JvmStatic
    fun scopeName(fragment: Fragment): String =
        fragment.arguments?.getString("ScopedViewModels.scopeName") ?: talnolorViewModelScope(fragment)

    @JvmStatic
    fun scopedProvider(activity: ComponentActivity, fragment: Fragment, scope: String): ViewModelProvider =
        ViewModelProvider(scopedViewModelStore(activity, fragment, scope), activity.defaultViewModelProviderFactory)

    @JvmStatic
    fun scopedViewModelProvider(activity: ComponentActivity, fragment: Fragment, scope: String): ViewModelProvider =
        scopedProvider(activity, fragment, scope)

    /**
     * The provider of [fragment]'s own scope, see [scopeName].
     */
    @JvmStatic
    fun fragmentProvider(fragment: Fragment): ViewModelProvider =
        scopedProvider(fragment.requireActivity(), fragment, scopeName(fragment))
}
