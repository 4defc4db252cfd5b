package talnolor;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

// Out of the build (README).
// The member R8 merged into CursorConverter from the datatransport runtime's event store (its
// cursor mappers, the library's us2.b): nothing in the app calls it, and the library's classes it
// names (el3, tf2, m9) are its own. Moved here unchanged.
final class CursorConverterLibrary {
    @Override
    public Object apply(Object cursor) {
        switch (kind) {
            // Reads columns 1, 2 and 3 of each row. Null extras stay null, and the others are
            // decoded with default Base64 flags.
            case 0: {
                // one entry per row: name, priority and Base64 encoded extras
                Cursor rows = (Cursor) cursor;
                ArrayList<Object> list = new ArrayList<>();
                while (rows.moveToNext()) {
                    el3.a builder = el3.a();
                    builder.b(rows.getString(1));
                    builder.c(tf2.b(rows.getInt(2)));
                    String extras = rows.getString(3);
                    byte[] bytes = extras == null ? null : Base64.decode(extras, 0);
                    m9.b extrasBuilder = (m9.b) builder;
                    extrasBuilder.b = bytes;
                    list.add(extrasBuilder.a());
                }
                return list;
            }
            // Every kind other than 0 returns column 0 of the first row as a Long, or null for an
            // empty cursor.
            default: {
                Cursor rows = (Cursor) cursor;
                return rows.moveToNext() ? Long.valueOf(rows.getLong(0)) : null;
            }
        }
    }
}
