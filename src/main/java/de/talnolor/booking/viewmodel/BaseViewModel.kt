package de.talnolor.booking.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.booking.service.ApiResult
import de.talnolor.booking.service.BookingService
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the booking view models: the service, a loading flag and the last error as an event.
 */
abstract class BaseViewModel(application: Application, val service: BookingService) : AndroidViewModel(application) {

    val appContext: Context
        get() = getApplication()

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    protected val _error = MutableLiveData<Event<Any>?>()
    val error: LiveData<Event<Any>?> = _error

    fun resetError() {
        _error.value = null
    }

    fun handleError(message: String) {
        _error.postValue(Event(message))
    }

    fun handleError(exception: Throwable) {
        handleError(exception.message ?: exception.toString())
    }

    fun handleError(result: ApiResult.Error) {
        handleError(result.exception)
    }

    /** Runs [block] in the view model's scope with [loading] true until it ends. */
    fun launchWithLoadingIndicator(block: suspend () -> Unit): Job = viewModelScope.launch {
        _loading.value = true
        try {
            block()
        } finally {
            _loading.value = false
        }
    }
}
