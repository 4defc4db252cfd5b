/*
 * Tests mobility bookings end to end. Each test signs in a fresh customer token, places a booking
 * over HTTP with book (offer, order, confirm), opens its ticket through openTicket and acts on the
 * provider's details screen. Screen state is read by polling with StartRunner.waitFor; the helpers
 * fragment, screen and ticketItem return null or an empty string until their views exist, so a
 * condition can be retried without throwing. Each outcome is checked twice: in the screen's texts
 * and in the status that GET /usage/{order} returns from the server.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talnolor.BookingJobTest.field;
import static talnolor.BookingJobTest.http;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.start.StartRunner;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;

import java.lang.reflect.Field;
import java.util.UUID;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bike (Nextbike), taxi and e-mobility (pedelec) bookings placed at the provider (the booking
 * stub) for the signed-in customer: the ticket list shows them, and their tickets open the
 * provider's booking details with the stub's order and usage, where the ride is ended or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityBookingJobTest {

    @Test
    public void nextbikeBookingShowsBikeAndEndsRide() throws Exception {
        // A random token gives each test its own customer, so bookings placed by other tests
        // against the same server stay out of this one's ticket list.
        String token = "customer-" + UUID.randomUUID();
        // The bike number comes from the clock so that runs differ; for example, a remainder of
        // 1234 gives "11234". The number is later searched for on the details screen.
        String bike = String.valueOf(10000 + System.nanoTime() % 90000);

        // The customer stands where the bike is returned. The app's one location service is kept
        // in a static field, which outlives an earlier test's application in this JVM: start anew.
        Field service = LocationServiceFactory.class.getDeclaredField("locationService");
        // setAccessible lets reflection clear the static field whatever its declared access; the
        // null receiver in set addresses the static field.
        service.setAccessible(true);
        service.set(null, null);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled on the shadow LocationManager before the fix is simulated, so the fix
        // comes through an active provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.5530);
        here.setLongitude(10.0060);
        // A 10 m accuracy and the current time describe a fresh, precise fix.
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        HostActivity activity = BookingJobTest.login(token);
        // The context string joins the provider id, the position and the bike number after a
        // slash; the number is what the details screen must show.
        String order = book(token, "nextbike", "nextbike@53.5503,9.9930/" + bike, "{}");
        openTicket(activity, "nextbike", NextbikeBookingDetailsFragment.class);
        View end = fragment(activity, NextbikeBookingDetailsFragment.class).requireView()
                .findViewById(de.talnolor.android.R.id.button_nextbike_end_ride);
        // The result of waitFor is ignored here. If the 15 s run out, the assertions below fail
        // and show the real state.
        StartRunner.waitFor(activity, () -> screen(activity, NextbikeBookingDetailsFragment.class).contains(bike)
                && end.isShown() && end.isEnabled(), 15000);
        assertTrue(screen(activity, NextbikeBookingDetailsFragment.class).contains(bike));
        assertTrue(screen(activity, NextbikeBookingDetailsFragment.class).contains(activity.getString(de.talnolor.android.R.string.haf_booking_state_common_in_use)));

        // Ending the ride goes through the app. The server's usage must then read
        // USAGE_ENDED_AND_PRICE_AVAILABLE, which shows the request reached it and did not merely
        // change the screen.
        end.performClick();
        String ended = activity.getString(de.talnolor.android.R.string.haf_booking_state_common_usage_ended_and_price_available);
        StartRunner.waitFor(activity, () -> screen(activity, NextbikeBookingDetailsFragment.class).contains(ended), 15000);
        assertEquals("USAGE_ENDED_AND_PRICE_AVAILABLE", field(http("GET", "/usage/" + order, token, null), "status"));
    }

    @Test
    public void taxiBookingShowsRideAndCancels() throws Exception {
        String token = "customer-" + UUID.randomUUID();
        // "Gate " plus nanoTime % 1000 differs between runs, so the text can only appear on screen
        // if it was read from this booking.
        String message = "Gate " + (System.nanoTime() % 1000);
        HostActivity activity = BookingJobTest.login(token);
        // The properties JSON carries a pickup time, the message and a features list. The message
        // is put into the JSON unescaped, which holds because it contains only letters, digits, a
        // space and possibly a minus sign.
        String order = book(token, "taxi", "taxi@50.1070,8.6625",
                "{\"time\":\"2030-01-02T08:15:00.000Z\",\"message\":\"" + message + "\",\"features\":[\"LARGE\"]}");

        openTicket(activity, "Taxi Deutschland", TaxiBookingDetailsFragment.class);
        View cancel = fragment(activity, TaxiBookingDetailsFragment.class).requireView()
                .findViewById(de.talnolor.spf.R.id.button_xbook_cancel_booking);
        StartRunner.waitFor(activity, () -> screen(activity, TaxiBookingDetailsFragment.class).contains(message)
                && cancel.isShown() && cancel.isEnabled(), 15000);
        String screen = screen(activity, TaxiBookingDetailsFragment.class);
        assertTrue(screen.contains(message));
        assertTrue(screen.contains("Taxi Deutschland"));
        // The booking asked for feature LARGE; the details screen is expected to show the text
        // LARGE_AREA for it.
        assertTrue(screen.contains("LARGE_AREA"));

        cancel.performClick();
        // A successful cancel finishes the host activity. The server then reports USAGE_ENDED,
        // unlike the priced end that the ride tests expect.
        StartRunner.waitFor(activity, activity::isFinishing, 15000);
        assertTrue(activity.isFinishing());
        assertEquals("USAGE_ENDED", field(http("GET", "/usage/" + order, token, null), "status"));
    }

    @Test
    public void pedelecBookingOpensBoxAndEndsAtReturnPlace() throws Exception {
        String token = "customer-" + UUID.randomUUID();
        String plate = "F-EM " + (System.nanoTime() % 100000);
        HostActivity activity = BookingJobTest.login(token);
        // The booking's properties set bookeeType BIKE; the plate after the slash in the context
        // must appear on the details screen.
        String order = book(token, "emobil", "emobil@50.1070,8.6625/" + plate, "{\"bookeeType\":\"BIKE\"}");

        openTicket(activity, "stadtmobil e-mobil", EmobilBookingDetailsFragment.class);
        View root = fragment(activity, EmobilBookingDetailsFragment.class).requireView();
        View open = root.findViewById(de.talnolor.spf.R.id.button_xbook_start_ride);
        StartRunner.waitFor(activity, () -> screen(activity, EmobilBookingDetailsFragment.class).contains(plate) && open.isShown(), 15000);
        assertTrue(screen(activity, EmobilBookingDetailsFragment.class).contains("Hauptbahnhof Sued"));

        // The start-ride button opens the box. The end-ride button is looked up in the same root
        // view and only becomes shown after this click.
        open.performClick();
        View end = root.findViewById(de.talnolor.spf.R.id.button_xbook_end_ride);
        StartRunner.waitFor(activity, end::isShown, 15000);
        end.performClick();
        // The end-ride dialog offers the pedelec's return places (the stub's stations nearby).
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The booking position is expected to yield exactly three return places in the dialog's
        // list.
        assertEquals(3, dialog.getListView().getCount());
        // The usage's detail is read from the server before confirming. It fills the success
        // message together with the plate, so the message must name exactly this box.
        String box = field(http("GET", "/usage/" + order, token, null), "detail");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String ended = activity.getString(de.talnolor.spf.R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_successful, plate, box);
        // The message is searched in the whole window's decor view, not just the details
        // fragment's view.
        View window = activity.getWindow().getDecorView();
        StartRunner.waitFor(activity, () -> StartRunner.texts(window).contains(ended), 15000);
        assertTrue(StartRunner.texts(window).contains(ended));
        assertEquals("USAGE_ENDED_AND_PRICE_AVAILABLE", field(http("GET", "/usage/" + order, token, null), "status"));
    }

    @Test
    public void pedelecWithoutReturnPlaceShowsRefusal() throws Exception {
        // Taken far from the provider's stations: the booking's box names no return place.
        String token = "customer-" + UUID.randomUUID();
        String plate = "F-EM " + (System.nanoTime() % 100000);
        HostActivity activity = BookingJobTest.login(token);
        // This position is the one the comment above refers to, far from the provider's stations.
        String order = book(token, "emobil", "emobil@50.2500,8.9500/" + plate, "{\"bookeeType\":\"BIKE\"}");
        // The usage is started directly on the server. POSTing START_USAGE returns an operationId,
        // and a GET on that operation follows it up, so the app opens the booking already in use
        // with its end button available.
        String start = field(http("POST", "/usage/" + order + "/operation", token, "{\"operation\":\"START_USAGE\"}"), "operationId");
        http("GET", "/usage/" + order + "/operation/" + start, token, null);

        openTicket(activity, "stadtmobil e-mobil", EmobilBookingDetailsFragment.class);
        View end = fragment(activity, EmobilBookingDetailsFragment.class).requireView().findViewById(de.talnolor.spf.R.id.button_xbook_end_ride);
        assertTrue(StartRunner.waitFor(activity, end::isShown, 15000));
        end.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without return places the dialog has no list view at all (null), rather than an empty
        // list.
        assertEquals(null, dialog.getListView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The provider refuses the return; the app's message names no phone (the screen keeps no order title).
        String refused = activity.getResources().getString(de.talnolor.spf.R.string.haf_xbook_emobil_pedelec_end_ride_pedelec_failed, "");
        View window = activity.getWindow().getDecorView();
        StartRunner.waitFor(activity, () -> StartRunner.texts(window).contains(refused), 15000);
        assertTrue(StartRunner.texts(window).contains(refused));
        assertFalse(StartRunner.texts(window).contains("%1$s"));
        // A refused return leaves the server's usage IN_USE.
        assertEquals("IN_USE", field(http("GET", "/usage/" + order, token, null), "status"));
    }

    @Test
    public void bookingListShowsTheCustomersBookings() throws Exception {
        String token = "customer-" + UUID.randomUUID();
        HostActivity activity = BookingJobTest.login(token);
        book(token, "nextbike", "nextbike@53.5503,9.9930/" + (10000 + System.nanoTime() % 90000), "{}");
        book(token, "taxi", "taxi@50.1070,8.6625", "{}");

        StartRunner.showStack(activity, "ticket_shop");
        // Both rows must be attached at the same time, because ticketItem only sees rows the
        // RecyclerView currently holds.
        StartRunner.waitFor(activity, () -> ticketItem(activity, "nextbike") != null && ticketItem(activity, "Taxi Deutschland") != null, 10000);
        // The bike rides free for its first half hour; the taxi's price is the stub's base fare.
        assertTrue(StartRunner.texts(ticketItem(activity, "nextbike")).contains("0,00 EUR"));
        // The prices are compared as the exact strings in the rows, comma decimal separator
        // included.
        assertTrue(StartRunner.texts(ticketItem(activity, "Taxi Deutschland")).contains("3,90 EUR"));
    }

    /**
     * Makes three calls in a fixed order. POST /offer with the provider id, the context and the
     * raw properties JSON returns an itemId. POST /order with that item returns the orderNumber.
     * POST /order/{number}/confirm then confirms it. The JSON is built by concatenation, so
     * provider and context must not contain quotes.
     */
    private static String book(String token, String provider, String context, String properties) throws Exception {
        String itemId = field(http("POST", "/offer", token, "{\"providerId\":\"" + provider + "\",\"context\":\"" + context
                + "\",\"properties\":" + properties + "}"), "itemId");
        String order = field(http("POST", "/order", token, "{\"items\":[{\"itemId\":\"" + itemId + "\"}]}"), "orderNumber");
        http("POST", "/order/" + order + "/confirm", token, "{}");
        return order;
    }

    /** Opens the ticket list and, from it, the ticket whose row shows {@code row} (the provider). */
    private static void openTicket(HostActivity activity, String row, Class<? extends Fragment> details) {
        StartRunner.showStack(activity, "ticket_shop");
        // Also waits until every stored ticket is LOADED. allMatch is true on an empty list, so
        // only the row check ensures a ticket exists.
        StartRunner.waitFor(activity, () -> ticketItem(activity, row) != null && TicketStorage.getInstance().getAllTickets()
                .stream().allMatch(t -> t.getStatus() == Ticket.State.LOADED), 10000);
        // The click goes to the row's tariffentry_webview child, not to the row itself.
        ticketItem(activity, row).findViewById(de.talnolor.android.R.id.tariffentry_webview).performClick();
        // The screen adds its content to its view once the sign-in token is read, off the main thread.
        StartRunner.waitFor(activity, () -> fragment(activity, details) != null && fragment(activity, details).getView() != null
                && ((ViewGroup) fragment(activity, details).requireView()).getChildCount() > 0, 10000);
    }

    /**
     * Expects the list fragment's root to be a ViewGroup whose first child is the RecyclerView.
     * Returns the first attached row whose texts contain row as a substring, or null while the
     * list or its view is missing.
     */
    private static View ticketItem(HostActivity activity, String row) {
        Fragment list = fragment(activity, TicketListScreen.class);
        if (list == null || list.getView() == null) {
            return null;
        }
        RecyclerView recycler = (RecyclerView) ((ViewGroup) list.requireView()).getChildAt(0);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (StartRunner.texts(recycler.getChildAt(i)).contains(row)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches only the activity's top-level fragments, not child fragment managers. It returns
     * the first instance in the manager's order, or null.
     */
    private static Fragment fragment(HostActivity activity, Class<? extends Fragment> type) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null);
    }

    private static String screen(HostActivity activity, Class<? extends Fragment> type) {
        Fragment f = fragment(activity, type);
        // Returns an empty string while the fragment or its view is missing, so contains checks
        // simply fail during polling.
        return f == null || f.getView() == null ? "" : StartRunner.texts(f.requireView());
    }
}
