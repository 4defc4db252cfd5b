/*
 * Runs booking and ticket-list tests against a backend that is reached over plain HTTP at API. The
 * booking test signs in a new customer through the app's login screen and books directly with
 * http. It then drives the ticket list and the details screen, and finally reads the usage status
 * back from the backend. ticketItem and details return null until their fragment or view exists,
 * so they can be polled inside StartRunner.waitFor.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.start.StartRunner;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.utils.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A scooter booked at the provider (TIER, in the booking stub) for the signed-in customer shows up
 * in the ticket list; its ticket opens the booking details with the stub's vehicle, and the
 * details' end-ride button ends the usage at the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {

    private static final String API = "http://127.0.0.1:8094/api/b2c/m/v1";

    @Test
    public void bookingTicketShowsDetailsAndEndsRide() throws Exception {
        // login uses the token as the user name, so each run signs in as a different customer.
        String token = "customer-" + UUID.randomUUID();
        // The vehicle number goes into the offer context and is later looked for on the details
        // screen. For example, nanoTime 1234567 gives 1234567 % 90000 = 64567, plus 10000, which
        // is 74567.
        String vehicle = String.valueOf(10000 + System.nanoTime() % 90000);
        HostActivity activity = login(token);
        // The provider's app books and starts the scooter for this customer.
        String itemId = field(http("POST", "/offer", token, "{\"providerId\":\"tier\",\"context\":\"tier@53.5503,9.9930/" + vehicle + "\"}"), "itemId");
        String order = field(http("POST", "/order", token, "{\"items\":[{\"itemId\":\"" + itemId + "\"}]}"), "orderNumber");
        http("POST", "/order/" + order + "/confirm", token, "{}");

        StartRunner.showStack(activity, "ticket_shop");
        // This wait is not asserted. It also needs every ticket in TicketStorage to be LOADED
        // before the row is clicked.
        StartRunner.waitFor(activity, () -> ticketItem(activity) != null && TicketStorage.getInstance().getAllTickets()
                .stream().allMatch(t -> t.getStatus() == Ticket.State.LOADED), 10000);
        ticketItem(activity).findViewById(de.talnolor.android.R.id.tariffentry_webview).performClick();

        // details and its view are checked first because text calls requireView, which throws
        // while the fragment has no view.
        StartRunner.waitFor(activity, () -> details(activity) != null && details(activity).getView() != null
                && text(activity, de.talnolor.android.R.id.text_tier_scooter_no).contains(vehicle)
                && details(activity).requireView().findViewById(de.talnolor.android.R.id.button_tier_end_ride).isEnabled(), 15000);
        assertTrue(text(activity, de.talnolor.android.R.id.text_tier_scooter_no).contains(vehicle));
        // getGlobalVisibleRect is true only when some part of the view is on screen.
        assertTrue(details(activity).requireView().findViewById(de.talnolor.android.R.id.text_tier_scooter_no).getGlobalVisibleRect(new Rect()));
        assertTrue(text(activity, de.talnolor.android.R.id.text_tier_battery).matches("\\d+%"));
        assertTrue(screen(activity).contains(activity.getString(de.talnolor.android.R.string.haf_booking_state_common_in_use)));

        details(activity).requireView().findViewById(de.talnolor.android.R.id.button_tier_end_ride).performClick();
        String ended = activity.getString(de.talnolor.android.R.string.haf_booking_state_common_usage_ended_and_price_available);
        StartRunner.waitFor(activity, () -> screen(activity).contains(ended), 15000);
        assertEquals("USAGE_ENDED_AND_PRICE_AVAILABLE", usageStatus(order, token));
        assertTrue(screen(activity).contains(ended));
    }

    /** A second load of an unchanged ticket list, which the sales platform answers with not modified, succeeds too. */
    @Test
    public void unchangedTicketListLoadsAgain() throws Exception {
        EntitlementSynchronizer synchronizer = new EntitlementSynchronizer(login("customer-" + UUID.randomUUID()));
        for (int load = 0; load < 2; load++) {
            // runBlocking passes the coroutine continuation through to the suspend function
            // synchronize. On failure, the assertion message is the result's string form.
            Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> synchronizer.synchronize(continuation));
            assertTrue(String.valueOf(result), result instanceof Result.Success);
        }
    }

    private static View ticketItem(HostActivity activity) {
        Fragment list = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TicketListScreen).findFirst().orElse(null);
        if (list == null || list.getView() == null) {
            return null;
        }
        // Expects the RecyclerView to be the first child of the list's root view. Returns the
        // first row, or null while the list is empty.
        RecyclerView recycler = (RecyclerView) ((ViewGroup) list.requireView()).getChildAt(0);
        return recycler.getChildCount() > 0 ? recycler.getChildAt(0) : null;
    }

    private static Fragment details(HostActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TierBookingDetailsFragment).findFirst().orElse(null);
    }

    private static String text(HostActivity activity, int id) {
        TextView view = details(activity).requireView().findViewById(id);
        // An id that is missing from the details view gives an empty string, so contains and
        // matches then fail instead of throwing.
        return view == null ? "" : String.valueOf(view.getText());
    }

    private static String screen(HostActivity activity) {
        return StartRunner.texts(details(activity).requireView());
    }

    private static String usageStatus(String order, String token) {
        try {
            // Any exception, such as the one getInputStream throws on an HTTP error status, gives
            // an empty status.
            return field(http("GET", "/usage/" + order, token, null), "status");
        } catch (Exception e) {
            return "";
        }
    }

    static String field(String json, String name) {
        // Takes the first match of the form "name": "value", with exactly one space after the
        // colon. For example, {"orderNumber": "A1"} gives A1, and a missing name gives an empty
        // string.
        Matcher m = Pattern.compile("\"" + name + "\": \"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /**
     * A null body sends no request body; otherwise setDoOutput has to come before getOutputStream.
     * The response is read whole as UTF-8.
     */
    static String http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Starts the app and signs the customer in on its login screen; the sign-in stand-in's token,
     * which the app sends to the sales platform, is the user's name.
     */
    static HostActivity login(String user) {
        HostActivity activity = StartRunner.start("login");
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFragment).findFirst().get();
        login.usernameInput.setText(user);
        login.passwordInput.setText("secret");
        ((ViewGroup) login.requireView()).getChildAt(2).performClick();
        // The result of this wait is not asserted, so a failed login only shows up in later steps.
        StartRunner.waitFor(activity, () -> user.equals(PlanerTripLogin.getLoggedInUser()), 10000);
        return activity;
    }
}
