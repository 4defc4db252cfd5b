package talnolor

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Base class for view models which store current search request parameters.
 *
 * Implementations need to override the abstract `copyParams` method, which is used to work on copies of the
 * parameter object.
 *
 * @param dataSource supplies the initial parameters and later updates of them.
 */
abstract class RequestParamsViewModel<T : ConnectionRefresher>(val dataSource: ObservableParams<T>) : ViewModel() {

    private val paramsState = MutableLiveData(dataSource.get())
    val params: LiveData<T> = paramsState

    /**
     * Override this method for type T. This must copy given [params].
     */
    protected abstract fun copyParams(params: T?): T?

    /**
     * Modifies a copy of the current request params through [modification] function
     * and publishes that copy in [paramsState].
     */
    fun modifyParams(modification: (T) -> Unit) {
        // Copying keeps the published object from being changed in place; observers get a new
        // instance. With no current params, modification is skipped and null is published again.
        val params = paramsState.value?.let { copyParams(it) }
        params?.let { modification(it) }
        paramsState.value = params
    }

    fun setParams(params: T) {
        paramsState.value = copyParams(params)
    }

    /**
     * Writes the edited params back to [dataSource], so they become the stored request params.
     * Nothing is written while there are no params.
     */
    fun commitParams() {
        paramsState.value?.let { dataSource.set(it) }
    }

    init {
        viewModelScope.launch {
            // Repeated equal values from the source are dropped, and source values are published
            // without a copy.
            dataSource.value.asFlow().distinctUntilChanged().collectLatest {
                paramsState.value = it
            }
        }
    }

    class ViewModelFactory<ViewModelType : RequestParamsViewModel<*>>(owner: SavedStateRegistryOwner, private val builder: () -> ViewModelType) :
        AbstractSavedStateViewModelFactory(owner, null) {

        /**
         * Creates a new view model through the [builder] function.
         */
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // The cast is unchecked, so builder must return an instance of modelClass.
            return builder.invoke() as T
        }
    }
}
