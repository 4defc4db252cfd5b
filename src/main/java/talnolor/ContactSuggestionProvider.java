/*
 * Gives contacts' postal addresses as location suggestions: createSearchTask hands out a
 * ContactSearchTask, whose search reads every postal address row from the contacts provider and
 * keeps those whose address or display name matches the query words. The matches are posted to
 * results as one LocationList, which stays empty when the contacts permission is missing.
 */
package talnolor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;

/**
 * Suggests the postal addresses of the contacts whose name or address matches the typed words;
 * only when the app may read the contacts.
 */
public class ContactSuggestionProvider extends AbstractLocationSearch {

    public ContactSuggestionProvider(Context context) {
        super(context, 300, 2, false, true);
    }

    @Override
    public SearchTask createSearchTask() {
        return new ContactSearchTask();
    }

    public class ContactSearchTask extends SearchTask {

        @Override
        public void search(String query, GeoPositioning position) {
            LocationList list = new LocationList(context);
            // Without the permission the provider is not queried, so an empty list is posted
            // unless the task was cancelled.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                String[] projection = {
                        ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS};
                // No selection is passed, so all postal rows are read and the query is matched in
                // code below; column 0 is the name and column 1 the address, in projection order.
                try (Cursor cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, projection, null, null, null)) {
                    // A null cursor counts as no rows.
                    while (cursor != null && cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        String address = cursor.getString(1);
                        if (address == null) {
                            continue;
                        }
                        // The address is tried first; a null name only skips the name check.
                        if (matchesWords(query, address) || (name != null && matchesWords(query, name))) {
                            // An address location (type 2) found by the server when it is used
                            Location location = new Location(address.replace('\n', ' '));
                            location.setType(Location.TYP_ADRESSE);
                            // The title falls back to the address without line breaks; list.size()
                            // taken before add gives each suggestion its position, 0 for the first
                            // match.
                            list.add(new Suggestion(name != null ? name : location.getName(), location.getName(), null,
                                    location, Suggestion.SuggestionKind.CONTACTS, list.size()));
                        }
                    }
                }
            }
            // A cancelled task posts nothing, so the results stay as they were.
            if (!cancelled) {
                results.postValue(list);
            }
        }
    }
}
