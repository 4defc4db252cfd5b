package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.map

/**
 * Provides texts and flags derived from a booked order.
 */
class OrderInfoLiveData(val context: Context, orderLiveData: LiveData<Order?>) {

    /**
     * Empty when the order, its taxi ride, provider contact or hotline is missing, so
     * hasBookingPhoneNumber reads false then.
     */
    private val bookingPhoneNumberText: LiveData<String> = map(orderLiveData) { order ->
        order?.providerContact?.supportHotline.orEmpty()
    }

    /**
     * Name of the taxi provider from its contact, or null.
     */
    val providerName: LiveData<String?> = map(orderLiveData) { order ->
        order?.providerContact?.name
    }

    val description: LiveData<String> = map(orderLiveData) { order ->
        order?.taxiRP?.description.orEmpty()
    }

    /**
     * Start time of the taxi ride or null.
     */
    val taxiStartTime: LiveData<String?> = map(orderLiveData) { order ->
        order?.taxiRP?.startTime
    }

    /**
     * A missing stop list gives an empty string; names are joined as "A, B".
     */
    val stopNames: LiveData<String> = map(orderLiveData) { order ->
        order?.taxiRP?.stops.orEmpty().map { it.name }.joinToString(", ")
    }

    val lineNames: LiveData<String> = map(orderLiveData) { order ->
        order?.taxiRP?.lines.orEmpty().map { it.name }.joinToString(", ")
    }

    /**
     * orEmpty comes after the join so that missing amenities give "" as well.
     */
    val amenities: LiveData<String> = map(orderLiveData) { order ->
        order?.taxiRP?.amenities?.joinToString(", ") { amenity ->
            amenity.name
        }.orEmpty()
    }

    val bookingMessageText: LiveData<String> = map(orderLiveData) { order ->
        order?.taxiRP?.message.orEmpty()
    }

    /**
     * The source text is never null here, so this is true only for a non-empty hotline.
     */
    private val hasBookingPhoneNumber: LiveData<Boolean> = map(bookingPhoneNumberText) { text ->
        !text.isNullOrEmpty()
    }

    val hasBookingMessage: LiveData<Boolean> = map(bookingMessageText) { text ->
        !text.isNullOrEmpty()
    }

    /**
     * Either part of the pair is null when there is no taxi ride or it lacks that time.
     */
    private val taxiRideTimes = map(orderLiveData) {
        Pair(it?.taxiRP?.startTime, it?.taxiRP?.end)
    }

    /**
     * The taxi ride of the order's first item, if that item is a taxi item.
     */
    val Order.taxiRP: TaxiRide?
        get() = (orderResponseDto.items.firstOrNull() as? TaxiOrderItemResponseDto)?.offer?.requestProperties

    /**
     * The taxi provider's contact from the booking information of the order's first item, if that
     * item is a taxi item.
     */
    private val Order.providerContact: ProviderContact?
        get() = ((orderResponseDto.items.firstOrNull() as? TaxiOrderItemResponseDto)
            ?.bookingInformation?.properties)?.providerContact
}
