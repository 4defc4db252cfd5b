/*
 * Collects taxi booking input (time, start position, free-text message and the large and eco
 * feature toggles) and builds a taxi offer request from it. Before the inherited order flow runs,
 * a booking context must exist. That context is either handed in through setBookingContext or
 * created through the service from the start position. Callers therefore need setStartPosition
 * before orderFlow unless a context was already set.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import de.talnolor.booking.R
import de.talnolor.booking.service.BookeeContextParametersDto
import de.talnolor.booking.service.BookeeContextRequestDto
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Feature
import de.talnolor.booking.service.GeoLocationDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestDto
import de.talnolor.booking.service.TaxiOfferRequestParameters
import de.talnolor.booking.service.ApiResult

open class TaxiBookingViewModel(application: Application, service: BookingService) :
    BookingViewModel(application, service) {
    /**
     * Once this is non-null, provideBookingContext returns at once and never asks the service
     * again.
     */
    private var bookingContext: String? = null
    private var iso8601DateTime: String? = null
    private var startPosition: GeoLocationDto? = null
    val grossraumTaxi = MutableLiveData(false)
    val umweltTaxi = MutableLiveData(false)
    val message = MutableLiveData("")

    override fun setBookingContext(bookingContext: String) {
        this.bookingContext = bookingContext
    }

    /**
     * The features list always has two entries, one per toggle, holding null when a toggle is off.
     * For example, only eco selected gives [null, ECO]. A missing context or message becomes an
     * empty string, while time stays null if it was never set.
     */
    override val offerRequestDto: OfferRequestDto get() {
        val bookingContext = bookingContext ?: ""
        val iso8601DateTime = iso8601DateTime
        val message = message.value ?: ""
        val features = listOf(
            when (grossraumTaxi.value) {
                true -> Feature.LARGE; else -> null
            },
            when (umweltTaxi.value) {
                true -> Feature.ECO; else -> null
            }
        )

        val params = TaxiOfferRequestParameters(
            time = iso8601DateTime,
            message = message,
            features = features
        )
        return TaxiOfferRequestDto(bookingContext, params)
    }

    /**
     * Returns true only when a context exists afterwards. A missing start position reports an
     * error and returns false without calling the service. A service error is passed to
     * handleError and also yields false.
     */
    suspend fun provideBookingContext(): Boolean {
        if (bookingContext != null) return true

        val startPosition = this.startPosition
        if (startPosition == null) {
            handleError(appContext.getString(R.string.haf_xbook_error_invalid_bookingcontext))
            return bookingContext != null
        }
        val bookeeContextRequest =
            BookeeContextRequestDto(
                parameters = BookeeContextParametersDto(
                    template = "taxi_deutschland",
                    origin = startPosition
                )
            )
        when (val result = service.createBookeeContext(bookeeContextRequest)) {
            is ApiResult.Success -> {
                bookingContext = result.value.bookingContext
            }

            is ApiResult.Error -> {
                handleError(result)
            }
        }

        return bookingContext != null
    }

    fun setIso8601DateTime(dateTime: String) {
        this.iso8601DateTime = dateTime
    }

    fun setStartPosition(latitude: Double, longitude: Double) {
        this.startPosition = GeoLocationDto(latitude, longitude)
    }

    /**
     * When no context can be provided, the parent order flow is skipped entirely.
     */
    override suspend fun orderFlow() {
        if (provideBookingContext()) {
            super.orderFlow()
        }
    }
}
