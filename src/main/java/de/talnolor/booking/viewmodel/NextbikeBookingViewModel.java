/*
 * Describes a Nextbike offer by reading numeric string properties from the ServiceOfferDto and
 * passing them to BookingResources.formatTariff. The request DTO is built once, with an empty
 * string and fresh OfferRequestParameters, and the same instance is returned on every request.
 * Caching of service offers is always allowed for this view model.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;


import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.NextbikeOfferRequestDto;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.OfferRequestParameters;
import de.talnolor.booking.service.ServiceOfferDto;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NextbikeBookingViewModel extends VehicleBookingViewModel {
    public final BookingResources resources;
    public final NextbikeOfferRequestDto offerRequestDto;

    public NextbikeBookingViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(bookingService, "service");
        this.resources = new BookingResources(application);
        // Created in the constructor and never replaced, so every getOfferRequestDto call hands
        // out this one shared instance.
        this.offerRequestDto = new NextbikeOfferRequestDto("", new OfferRequestParameters());
    }

    @Override
    public String getOfferDescription(ServiceOfferDto serviceOfferDto) {
        Intrinsics.checkNotNullParameter(serviceOfferDto, "serviceOffer");
        // Receives interval and price in that order but passes them to formatTariff as free time,
        // price, interval. A missing or unparsable rentalFreeTimeInSec becomes 0.
        final class RentalCostFunction extends Lambda implements Function2 {
            public RentalCostFunction() {
                super(2);
            }

            @Override
            public Object invoke(Object interval, Object price) {
                int intervalValue = ((Number) interval).intValue();
                int priceValue = ((Number) price).intValue();
                Integer freeTime = NextbikeBookingViewModel.this.getIntProperty(serviceOfferDto, "rentalFreeTimeInSec");
                return NextbikeBookingViewModel.this.resources.formatTariff(freeTime != null ? freeTime.intValue() : 0, priceValue, intervalValue);
            }
        }

        Integer interval = getIntProperty(serviceOfferDto, "rentalRunningIntervalInSec");
        Integer price = getIntProperty(serviceOfferDto, "rentalRunningPrice");
        // Both interval and price must parse as ints, or the method returns null without reading
        // the free time. For example, interval "900", price "100" and no free time call
        // formatTariff(0, 100, 900).
        return interval != null && price != null ? (String) new RentalCostFunction().invoke(interval, price) : null;
    }

    @Override
    public OfferRequestDto getOfferRequestDto() {
        return this.offerRequestDto;
    }

    @Override
    public boolean getAllowServiceOfferCaching() {
        return true;
    }
}
