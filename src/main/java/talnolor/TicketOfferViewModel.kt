/*
 * Runs a background subscription sync and exposes its progress as a loading flag and one-shot
 * error events. Starting a request cancels the token of the previous one, so only the newest
 * request stays active. The callbacks use postValue, so they may run off the main thread.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class TicketOfferViewModel : ViewModel() {

    val loadingState = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = loadingState
    val errorEvent = MutableLiveData<Event<CharSequence>>()
    val error: LiveData<Event<CharSequence>> = errorEvent

    private var currentTask: CancelToken? = null

    fun startRequest(context: Context, forceSync: Boolean) {
        // Cancels the prior request's token before a new one is created; on the first call there
        // is no token and nothing happens.
        currentTask?.cancel()
        // Create new task
        val ref = ApplicationContextRef(context)
        val syncer = PushAboSyncer(context, ref)
        syncer.syncAbosInBackground(OfferCallback(), forceSync)
        currentTask = ref
    }

    private inner class OfferCallback : PushCallback {
        override fun onError(errorMessage: CharSequence) {
            loadingState.postValue(false)
            errorEvent.postEvent(errorMessage)
        }

        override fun onFinished() {
            loadingState.postValue(false)
        }

        override fun onStarted() {
            loadingState.postValue(true)
        }


    }
}
