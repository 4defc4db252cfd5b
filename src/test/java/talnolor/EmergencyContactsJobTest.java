package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.spf.R;
import de.talnolor.start.StartRunner;

/** Emergency contacts: a contact picked from the address book is added and listed on screen. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsJobTest {

    @Test
    public void addedContactIsListed() {
        // Registered before the app starts, so contacts queries reach AddressBook rather than an
        // empty provider.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        HostActivity activity = StartRunner.start("emergency_contacts");
        View root = activity.getWindow().getDecorView();
        // The button is looked up inside the lambda because it may not exist yet; the wait allows
        // up to 20 s.
        assertTrue(StartRunner.waitFor(activity, () -> {
            View add = root.findViewById(R.id.button_emergency_contacts_add);
            return add != null && add.isShown();
        }, 20000));

        root.findViewById(R.id.button_emergency_contacts_add).performClick();
        // The picker is never launched; the test takes the intent the app started for a result and
        // answers it directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // AddressBook ignores the URI, so the id "1" only has to form a valid phone data URI.
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Anna Berger") && StartRunner.texts(root).contains("+49 170 1234567"), 20000));
        // the row shows on screen with its buttons
        View name = root.findViewById(R.id.text_emergency_contact_name);
        View call = root.findViewById(R.id.button_emergency_contact_call);
        // A height above zero shows the views were laid out, not merely added to the hierarchy.
        assertTrue(name.getHeight() > 0 && call.isShown() && call.getHeight() > 0);
    }

    /** The phone's address book, with the one contact the user picks. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; RowBuilder.add by column name skips any
            // column the projection lacks.
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Every query yields this single row, whatever the URI, selection or sort.
            row.add(ContactsContract.CommonDataKinds.Phone.NUMBER, "+49 170 1234567");
            row.add(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Anna Berger");
            return cursor;
        }
        /**
         * The write and type methods do nothing; the test only reads.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
