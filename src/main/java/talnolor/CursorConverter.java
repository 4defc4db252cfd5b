/*
 * Holds a kind number, with shared instances for kinds 0, 1 and 2, and reports whether a list item
 * is flagged.
 */
package talnolor;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

public final class CursorConverter {

    public final static CursorConverter LIST_MAPPER = new CursorConverter(0),
            LONG_MAPPER = new CursorConverter(1),
            OTHER_MAPPER = new CursorConverter(2);

    public final int kind;

    public CursorConverter(int kind) {
        this.kind = kind;
    }

    /**
     * True only when the item implements Flaggable and reports itself flagged; any other item,
     * null included, gives false.
     */
    public boolean b(ListItem item) {
        if (item instanceof Flaggable) {
            Flaggable flaggable = (Flaggable) item;
            if (flaggable.isFlagged()) {
                return true;
            }
        }
        return false;
    }
}
