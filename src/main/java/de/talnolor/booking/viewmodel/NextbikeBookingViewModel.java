package de.talnolor.booking.viewmodel;

import android.app.Application;

import b.a.e.a.BookingResources;
import de.talnolor.utils.AppUtils;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.NextbikeOfferRequestDto;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.OfferRequestParameters;
import de.talnolor.booking.service.ServiceOfferDto;

import t.y.b.p_2;
import t.y.c.l;
import t.y.c.m;

public final class NextbikeBookingViewModel extends VehicleBookingViewModel {
    public final BookingResources resources;
    public final NextbikeOfferRequestDto offerRequestDto;

    public NextbikeBookingViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        l.e(application, "application");
        l.e(bookingService, "service");
        this.resources = new BookingResources(application);
        // One request object with an empty string and default parameters is kept for the view
        // model's lifetime and returned on every call.
        this.offerRequestDto = new NextbikeOfferRequestDto("", new OfferRequestParameters());
    }

    @Override
    public String getOfferDescription(ServiceOfferDto serviceOfferDto) {
        l.e(serviceOfferDto, "serviceOffer");
        final class RentalCostFunction extends m implements p_2 {
            public RentalCostFunction() {
                super(2);
            }

            @Override
            public Object k(Object interval, Object price) {
                // Arguments arrive as interval then price, but formatTariff takes free time,
                // price, interval, so keep that order when editing.
                int intervalValue = ((Number) interval).intValue();
                int priceValue = ((Number) price).intValue();
                // A missing or non-integer free time counts as 0 seconds.
                Integer freeTime = NextbikeBookingViewModel.this.getIntProperty(serviceOfferDto, "rentalFreeTimeInSec");
                return NextbikeBookingViewModel.this.resources.formatTariff(freeTime != null ? freeTime.intValue() : 0, priceValue, intervalValue);
            }
        }

        // Interval and price are read here; free time is looked up only inside the function.
        return AppUtils.safeLet(getIntProperty(serviceOfferDto, "rentalRunningIntervalInSec"), getIntProperty(serviceOfferDto, "rentalRunningPrice"), new RentalCostFunction());
    }

    @Override
    public OfferRequestDto getOfferRequestDto$booking_release() {
        return this.offerRequestDto;
    }

    @Override
    public boolean getAllowServiceOfferCaching() {
        // Offers for this provider may be cached.
        return true;
    }
}
