/*
 * Describes a Tier offer from three of its properties: currency, start price and per-minute price.
 * Each price is formatted as a currency string and both are inserted into the
 * haf_xbook_tier_tariff_info resource. The request DTO is built once when the field is initialised
 * and shared by every request. Caching of service offers is always allowed.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import de.talnolor.utils.CurrencyUtilsKt;

import de.talnolor.booking.R;
import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.OfferRequestDto;
import de.talnolor.booking.service.OfferRequestParameters;
import de.talnolor.booking.service.ServiceOfferDto;
import de.talnolor.booking.service.TierOfferRequestDto;

import kotlin.jvm.internal.Intrinsics;

public final class TierBookingViewModel extends VehicleBookingViewModel {
    public final TierOfferRequestDto offerRequestDto = new TierOfferRequestDto("", new OfferRequestParameters());

    public TierBookingViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(bookingService, "service");
    }

    @Override
    public String getOfferDescription(ServiceOfferDto serviceOfferDto) {
        Intrinsics.checkNotNullParameter(serviceOfferDto, "serviceOffer");
        String currency = getStringProperty(serviceOfferDto, "currency");
        Integer startPrice = getIntProperty(serviceOfferDto, "rentalStartPrice");
        Integer pricePerMinute = getIntProperty(serviceOfferDto, "rentalRunningPricePerMinute");
        // All three values are required. A missing currency, or a price that is missing or not a
        // plain int, makes the description null.
        if (currency == null || startPrice == null || pricePerMinute == null) {
            return null;
        }
        // The raw ints go to getCurrencyString unchanged. For example, currency "EUR", start price
        // 100 and per-minute price 20 give two currency strings in that order as the format
        // arguments.
        return getAppContext().getString(R.string.haf_xbook_tier_tariff_info, CurrencyUtilsKt.getCurrencyString(getAppContext(), startPrice.intValue(), currency), CurrencyUtilsKt.getCurrencyString(getAppContext(), pricePerMinute.intValue(), currency));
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
