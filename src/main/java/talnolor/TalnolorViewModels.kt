package talnolor

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * The view model scopes of screens, in the forms the screens call them.
 */
object TalnolorViewModels {
    /**
     * The scope key of [fragment]: its own, unless a caller hands another one on.
     */
    @JvmStatic
    fun talnolorViewModelScope(fragment: Fragment): String = talnolor.talnolorViewModelScope(fragment)
}

fun Fragment.talnolorViewModelScope(): String = TalnolorViewModels.talnolorViewModelScope(this)

/**
 * A provider of the view models that all owners of [scope] share, e.g. a result screen and the
 * request form that updates it.
 */
fun ComponentActivity.scopedViewModelFactory(fragment: Fragment, scope: String): ViewModelProvider =
    ViewModelProvider(scopedViewModelStore(this, fragment, scope), defaultViewModelProviderFactory)
