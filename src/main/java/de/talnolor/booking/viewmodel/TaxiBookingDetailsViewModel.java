/*
 * Details view model for taxi bookings. It derives a booking-number text from the usage LiveData
 * of the base class and reports as never available. A finished "CANCEL" operation is turned into
 * an event carrying its success flag, which observers of cancelFinishedEvent receive. Other
 * operation names are ignored.
 */
package de.talnolor.booking.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.utils.livedata.Event;
import de.talnolor.utils.livedata.EventKt;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.UsageDto;

import kotlin.jvm.internal.Intrinsics;

public final class TaxiBookingDetailsViewModel extends BookingDetailsViewModel {
    public final BookingNumberFormatter numberFormatter;
    public final MutableLiveData<Event<Boolean>> cancelFinishedEvent;
    public final LiveData<String> bookingNumberText;

    public TaxiBookingDetailsViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(bookingService, "service");
        // Kept in a field so the mapping function below can reach the application context through
        // it.
        this.numberFormatter = new BookingNumberFormatter(application);
        this.cancelFinishedEvent = new MutableLiveData<>();
        // empty text while no booking number is known
        this.bookingNumberText = Transformations.map(getUsage(), new Function<UsageDto, String>() {
            @Override
            public final String apply(UsageDto usageDto) {
                BookingNumberFormatter formatter = TaxiBookingDetailsViewModel.this.numberFormatter;
                String text = null;
                // A null usage and a usage without a booking number take the same path and both
                // give the empty-string fallback below.
                String bookingNumber = usageDto != null ? usageDto.getBookingNumber() : null;
                if (bookingNumber != null) {
                    // The booking number is inserted as a format argument of
                    // haf_xbook_booking_number. For example, number "4711" yields that string
                    // resource with "4711" filled in.
                    text = formatter.context.getString(de.talnolor.booking.R.string.haf_xbook_booking_number, bookingNumber);
                }
                return text == null ? "" : text;
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Returns false whatever the booking's state, for every instance of this class.
        return false;
    }

    @Override
    public void onOperationFinished(String operation, boolean success) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // Only the exact name "CANCEL" posts an event, so finishing any other operation leaves
        // cancelFinishedEvent unchanged.
        if (Intrinsics.areEqual(operation, "CANCEL")) {
            EventKt.postEvent(this.cancelFinishedEvent, success);
        }
    }
}
