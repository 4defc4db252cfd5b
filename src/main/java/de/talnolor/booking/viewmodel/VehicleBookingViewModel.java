package de.talnolor.booking.viewmodel;

import android.app.Application;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.ServiceOfferDto;
import de.talnolor.booking.service.ServiceOfferPropertyDto;

import java.util.Iterator;

import q.o.f0;

import t.y.c.l;

public abstract class VehicleBookingViewModel extends BookingViewModel {
    public final f0<String> primaryText = new f0<>();
    public final f0<String> secondaryText = new f0<>();

    public VehicleBookingViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        l.e(application, "application");
        l.e(bookingService, "service");
    }

    /**
     * Null when the key is absent, its value is null, or it is not an integer in int range: "300"
     * gives 300, "12.5" gives null.
     */
    public final Integer getIntProperty(ServiceOfferDto serviceOfferDto, String key) {
        l.e(serviceOfferDto, "$this$getIntProperty");
        l.e(key, "key");
        Integer value;
        try {
            String stringProperty = getStringProperty(serviceOfferDto, key);
            if (stringProperty != null) {
                value = Integer.parseInt(stringProperty);
            } else {
                value = null;
            }
            return value;
        } catch (NumberFormatException unused) {
            return null;
        }
    }

    /**
     * May return null when the offer lacks the properties it needs, as the Tier subclass does.
     */
    public abstract String getOfferDescription(ServiceOfferDto serviceOfferDto);

    public final String getStringProperty(ServiceOfferDto serviceOfferDto, String key) {
        Object candidate;
        l.e(serviceOfferDto, "$this$getStringProperty");
        l.e(key, "key");
        String value = null;
        // A null property list means no property can be found, so null is returned.
        Iterable iterable = serviceOfferDto.properties;
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = it.next();
                // The first property with a matching key wins; later duplicates are never read.
                if (l.a(((ServiceOfferPropertyDto) candidate).key, key)) {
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
