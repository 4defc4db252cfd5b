/*
 * Drives the planner's location search under Robolectric. Each test opens the start field with
 * search(), which waits for the search input, types the text and returns the suggestion list. The
 * test then polls that list with StartRunner.waitFor until the expected texts appear or the time
 * runs out. row() picks a suggestion by its first line, so a test can tap it or read its distance.
 * Contacts answers every query with one row, and only grantedContactsAreSuggested registers it.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.talnolor.android.R;
import de.talnolor.map.MapJobTest;
import de.talnolor.start.StartRunner;

/**
 * Location search from the connection planner's start field: the typed text gives the stops and
 * addresses the HCI stand-in matches in its timetable, no match gives the app's "no result"
 * message, an empty input clears both under the field's hint, and a chosen suggestion fills the
 * planner's start field; the rows give their distance from the position. Without the contacts
 * permission a notice above the suggestions explains it; with it, the contacts' addresses are
 * suggested.
 */
@RunWith(RobolectricTestRunner.class)
// a phone's screen, so that the suggestions below the notice are laid out
@Config(qualifiers = "w411dp-h891dp")
public class LocationSearchJobTest {

    @Test
    public void typedTextListsMatchingStopsAndAddressesAndChoiceFillsTheInput() {
        // GPS is switched on and a position is set before the start, so the suggestions can carry
        // a distance from it.
        HomeJobTest.gps();
        MapJobTest.standAt(50.1105, 8.682);
        HostActivity activity = StartRunner.start("connection");
        RecyclerView list = search(activity, "markt");
        EditText input = activity.findViewById(R.id.input_location_search);
        // Marktplatz is a stop, Marktstraße 1 an address of the stand-in's timetable.
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains("Marktplatz")
                && StartRunner.texts(list).contains("Marktstraße 1"), 10000));
        // Rathaus does not contain the typed "markt", so its absence shows the list is filtered by
        // the query and not a fixed list of stops.
        assertFalse(StartRunner.texts(list).contains("Rathaus"));

        input.setText("xyzzy");
        String noResult = activity.getString(de.talnolor.android.R.string.haf_no_result);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains(noResult), 10000));

        input.setText("");
        // An empty input asks the server nothing: the matches and the message go, the hint shows.
        assertTrue(StartRunner.waitFor(activity, () -> !StartRunner.texts(list).contains(noResult), 5000));
        assertFalse(StartRunner.texts(list).contains("Marktplatz"));
        // The hint is the planner's start hint, which ties this search screen to the start field
        // it was opened from.
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_hint_start), input.getHint().toString());

        // The distance line must read 250 to 269 m. For a row "Markthalle\n262 m\n…" the pattern
        // (?s).*\n2[56]\d m\n.* matches, while 240 m or 270 m would not; (?s) lets .* run across
        // the row's line breaks.
        input.setText("markt");
        // the user stands at Marktplatz, about 260 m from Markthalle
        assertTrue(StartRunner.waitFor(activity, () -> row(list, "Marktplatz") != null && row(list, "Markthalle") != null
                && StartRunner.texts(row(list, "Markthalle")).matches("(?s).*\\n2[56]\\d m\\n.*"), 10000));
        row(list, "Marktplatz").performClick();
        // A chosen suggestion closes the search, so its input leaves the view tree; the start
        // field is read only after that.
        assertTrue(StartRunner.waitFor(activity,
                () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) == null, 5000));
        TextView filled = activity.findViewById(de.talnolor.spf.R.id.input_start);
        // contentEquals is used because getText returns a CharSequence, which need not be a
        // String.
        assertTrue(StartRunner.waitFor(activity, () -> "Marktplatz".contentEquals(filled.getText()), 5000));
    }

    @Test
    public void contactPermissionNoticeOpensItsSheetAndStaysClosed() {
        HostActivity activity = StartRunner.start("connection");
        RecyclerView list = search(activity, "markt");
        String notice = activity.getString(de.talnolor.spf.R.string.haf_contact_permission_question);
        // Nothing grants READ_CONTACTS in this test, so the permission notice must be the list's
        // first row, with the matches below it.
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).startsWith(notice + "\n")
                && row(list, "Marktplatz") != null && row(list, "Markthalle") != null, 10000));

        // Child 0 is the notice row; its clickable action opens the learn-more sheet.
        list.getChildAt(0).findViewById(R.id.text_clickable_action).performClick();
        // A one-element array lets the lambda hand the found sheet out, since a lambda cannot
        // assign a local variable; the getView check waits until the sheet's view exists.
        ContactPermissionLearnMoreSheet[] sheet = new ContactPermissionLearnMoreSheet[1];
        assertTrue(StartRunner.waitFor(activity, () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ContactPermissionLearnMoreSheet && (sheet[0] = (ContactPermissionLearnMoreSheet) f).getView() != null), 5000));
        View continueButton = sheet[0].requireView().findViewById(R.id.button_contact_permission_continue);
        View settingsButton = sheet[0].requireView().findViewById(R.id.button_contact_permission_settings);
        assertTrue(sheet[0].requireView().findViewById(R.id.button_close_contact_permission_infos).isShown());
        // The sheet starts on its continue step. Continue swaps it for the settings button, which
        // must start the app-details settings screen.
        assertTrue(continueButton.isShown() && !settingsButton.isShown());
        continueButton.performClick();
        assertTrue(StartRunner.waitFor(activity, () -> settingsButton.isShown() && !continueButton.isShown(), 5000));
        settingsButton.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        list.getChildAt(0).findViewById(R.id.button_notice_close).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> !StartRunner.texts(list).contains(notice)
                && row(list, "Marktplatz") != null, 5000));
        // Back closes the search. Reopening it must show no notice, so closing the notice holds
        // beyond the one open list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView again = search(activity, "markt");
        assertTrue(StartRunner.waitFor(activity, () -> row(again, "Marktplatz") != null, 10000));
        assertFalse(StartRunner.texts(again).contains(notice));
    }

    @Test
    public void grantedContactsAreSuggested() {
        // Routes the app's queries for the contacts authority to Contacts below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HostActivity activity = StartRunner.start("connection");
        RecyclerView list = search(activity, "marktpl");
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains("Anna Berg"), 10000));
        // The provider's address contains a line break; the suggestion is expected to show it as a
        // space.
        assertTrue(StartRunner.texts(list).contains("Marktplatz 5 60311 Talnolor"));
        assertFalse(StartRunner.texts(list).contains(activity.getString(de.talnolor.spf.R.string.haf_contact_permission_question)));
    }

    /** Opens the location search of the planner's start field and types the text. */
    private static RecyclerView search(HostActivity activity, String text) {
        activity.findViewById(de.talnolor.spf.R.id.input_start).performClick();
        // Opening the search is not immediate, so its input is awaited before text is typed into
        // it.
        assertTrue(StartRunner.waitFor(activity, () -> activity.findViewById(R.id.input_location_search) != null, 5000));
        ((EditText) activity.findViewById(R.id.input_location_search)).setText(text);
        return activity.findViewById(R.id.list_location_search_suggestions);
    }

    /** The device's contacts: one whose postal address is at Marktplatz. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow the caller's projection, so whatever columns the app asks for
            // exist in the cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every column gets the address except the display name. For projection
                // [DISPLAY_NAME, another column] the single row is ["Anna Berg", "Marktplatz
                // 5\n60311 Talnolor"].
                row[i] = ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME.equals(projection[i])
                        ? "Anna Berg" : "Marktplatz 5\n60311 Talnolor";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        /**
         * The remaining methods return no type and change nothing; query is the only one that
         * supplies data.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the laid-out child whose texts start with the name and a line break, or null.
     * "Marktplatz" therefore does not match a row starting "Marktplatz 5\n". Rows scrolled out of
     * the RecyclerView are not children and are never found.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (StartRunner.texts(child).startsWith(name + "\n")) {
                return child;
            }
        }
        return null;
    }
}
