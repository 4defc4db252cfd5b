package de.talnolor.booking.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import b.a.e.a.BookingNumberFormatter;
import b.a.g.f2.Event;
import de.talnolor.utils.AppUtils;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.UsageDto;

import q.o.f0;

import t.y.c.l;

public final class TaxiBookingDetailsViewModel extends BookingDetailsViewModel {
    public final BookingNumberFormatter numberFormatter;
    public final f0<Event<Boolean>> cancelFinishedEvent;
    public final LiveData<String> bookingNumberText;

    public TaxiBookingDetailsViewModel(Application application, BookingService bookingService) {
        super(application, bookingService);
        l.e(application, "application");
        l.e(bookingService, "service");
        this.numberFormatter = new BookingNumberFormatter(application);
        this.cancelFinishedEvent = new f0<>();
        // empty text while no booking number is known
        this.bookingNumberText = q.b.a.i.i_2.O(usage, new q.c.a.c.a() {
            @Override
            public final Object a(Object value) {
                UsageDto usageDto = (UsageDto) value;
                BookingNumberFormatter formatter = TaxiBookingDetailsViewModel.this.numberFormatter;
                String text = null;
                // A null usage is treated the same as a usage without a booking number.
                String bookingNumber = usageDto != null ? usageDto.getBookingNumber() : null;
                if (bookingNumber != null) {
                    text = formatter.context.getString(de.talnolor.booking.R.string.haf_xbook_booking_number, bookingNumber);
                }
                // Never returns null, so observers can bind the text directly.
                return text == null ? "" : text;
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Always reports unavailable for this booking type.
        return false;
    }

    @Override
    public void onOperationFinished(String operation, boolean success) {
        l.e(operation, "operation");
        // Only the CANCEL operation posts an event, carrying its success flag; every other
        // operation is ignored.
        if (l.a(operation, "CANCEL")) {
            AppUtils.postEvent(this.cancelFinishedEvent, success);
        }
    }
}
