/*
 * Abstract base for vehicle booking view models. It holds primaryText and secondaryText as
 * LiveData and offers helpers that look up a service offer's properties by key. getIntProperty
 * builds on getStringProperty, and subclasses use both to write their getOfferDescription.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.ServiceOfferDto;
import de.talnolor.booking.service.ServiceOfferPropertyDto;

import java.util.Iterator;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public abstract class VehicleBookingViewModel extends BookingViewModel {
    public final MutableLiveData<String> primaryText = new MutableLiveData<>();
    public final MutableLiveData<String> secondaryText = new MutableLiveData<>();

    public VehicleBookingViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(bookingService, "service");
    }

    /**
     * Returns null for a missing key, a null value, or text Integer.parseInt rejects. Examples are
     * "12.5", " 7" and "3000000000", which overflows int. "-5" parses to -5.
     */
    public final Integer getIntProperty(ServiceOfferDto serviceOfferDto, String key) {
        Intrinsics.checkNotNullParameter(serviceOfferDto, "$this$getIntProperty");
        Intrinsics.checkNotNullParameter(key, "key");
        Integer value;
        try {
            String stringProperty = getStringProperty(serviceOfferDto, key);
            if (stringProperty != null) {
                // NumberFormatException from this call is caught below, so a bad value never
                // reaches the caller as an exception.
                value = Integer.parseInt(stringProperty);
            } else {
                value = null;
            }
            return value;
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    public abstract String getOfferDescription(ServiceOfferDto serviceOfferDto);

    /**
     * Scans the properties in order and returns the value of the first property whose key equals
     * the given key, so on duplicate keys the earliest one wins.
     */
    public final String getStringProperty(ServiceOfferDto serviceOfferDto, String key) {
        Object candidate;
        Intrinsics.checkNotNullParameter(serviceOfferDto, "$this$getStringProperty");
        Intrinsics.checkNotNullParameter(key, "key");
        String value = null;
        Iterable iterable = serviceOfferDto.properties;
        // A null properties list and a list with no matching key both give null, as does a match
        // whose value is null, so callers cannot tell these cases apart.
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = it.next();
                // Intrinsics.areEqual compares by equals and tolerates a property with a null key,
                // which simply does not match.
                if (Intrinsics.areEqual(((ServiceOfferPropertyDto) candidate).key, key)) {
                    break;
                }
            }
            ServiceOfferPropertyDto serviceOfferPropertyDto = (ServiceOfferPropertyDto) candidate;
            if (serviceOfferPropertyDto != null) {
                value = serviceOfferPropertyDto.value;
            }
            return value;
        }
        return null;
    }
}
