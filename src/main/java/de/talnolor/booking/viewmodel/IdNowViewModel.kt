/*
 * Publishes the statuses of the newest driver's licence check and the newest photo identity check
 * as LiveData, starting at null. A caller keeps them fresh by running the polling loop in a
 * coroutine of its own. Single checks run in viewModelScope and report through a callback. The
 * statuses are written only with postValue, so the loop may run off the main thread.
 */
package de.talnolor.booking.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.talnolor.booking.service.ApiResult

import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.IdentityCardCheckRequestDto
import de.talnolor.booking.service.MobilityProviderApprovalEntryDto

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

import org.joda.time.format.ISODateTimeFormat

class IdNowViewModel(
    application: Application,
    private val service: BookingService
) : AndroidViewModel(application) {

    private val _statusDriversLicense = MutableLiveData<String?>(null)
    val statusDriversLicense = _statusDriversLicense as LiveData<String?>

    private val _statusIdentity = MutableLiveData<String?>(null)
    val statusIdentity = _statusIdentity as LiveData<String?>

    companion object {
        // The pause between polls is 10 seconds, which is 10000 ms.
        private val UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10)
    }

    /**
     * Turns an ISO 8601 date-time into epoch milliseconds so that cards can be ordered by date.
     */
    private fun toMilliseconds(iso8601: String): Long? {
        return try {
            ISODateTimeFormat.dateTime().parseDateTime(iso8601).millis
        } catch (e: Exception) { null } // unparseable dates count as missing
    }

    /**
     * This loop never returns on its own and stops only when its coroutine is cancelled. A failed
     * call leaves both statuses as they were until the next round.
     */
    suspend fun updateLoopCheckIdentityCards() {
        while (true) {
            val result = service.checkIdentityCards()
            if (result is ApiResult.Success) {
                // Takes the newest card flagged for the licence check. A card with a missing or
                // unparseable date ranks as Long.MIN_VALUE, so a card dated 0 ms beats it. A null
                // list or no match posts null.
                val card = result.value.identityCards
                    ?.filter { it.idNowCCDriverLicense == true }
                    ?.maxByOrNull { it.dateTime?.let { date -> toMilliseconds(date) } ?: Long.MIN_VALUE }
                _statusDriversLicense.postValue(card?.status)
                // The same selection applies to photo identity cards, so a card flagged for both
                // checks can feed both statuses.
                val identity = result.value.identityCards
                    ?.filter { it.idNowPhotoIdentity == true }
                    ?.maxByOrNull { it.dateTime?.let { date -> toMilliseconds(date) } ?: Long.MIN_VALUE }
                _statusIdentity.postValue(identity?.status)
            }
            delay(UPDATE_INTERVAL)
        }
    }

    fun checkIdentityCard(mode: String, resultCallback: (result: String?) -> Unit) {

        // Work launched in viewModelScope is cancelled when the ViewModel is cleared, and the
        // callback runs on the main dispatcher.
        viewModelScope.launch {
            val result = service.checkIdentityCard(
                mode,
                IdentityCardCheckRequestDto(
                    approvalEntries = listOf(
                        MobilityProviderApprovalEntryDto("stadtmobil_emobil")
                    )
                )
            )

            // Any failed call hands null to the callback.
            resultCallback(if (result is ApiResult.Success) result.value.result else null)
        }
    }

    /**
     * The token goes to the shared service, so it also applies to callers that reach that service
     * through getService.
     */
    fun setAccessToken(accessToken: String?) {
        service.setAccessToken(accessToken)
    }

    fun getService(): BookingService {
        return service
    }
}
