/*
 * Reads a table's vtable from a ByteBuffer. reset locates the vtable by subtracting a stored int
 * from the table offset, and getSlot then returns stored shorts, or 0 for indexes beyond the
 * vtable.
 */
package talnolor;

import java.nio.ByteBuffer;

public class TableReader {

    public ByteBuffer buffer;
    public int vtable;
    public int offset;
    public int vtableLength;

    /**
     * Creates the shared TableSupport the first time any reader is constructed.
     */
    public TableReader() {
        if (TableSupport.instance == null) {
            TableSupport.instance = new TableSupport();
        }
    }

    /**
     * index is a byte offset into the vtable: with vtableLength 8, index 4 reads the short at
     * vtable + 4 and index 8 gives 0.
     */
    public int getSlot(int index) {
        return index < vtableLength ? buffer.getShort(vtable + index) : 0;
    }

    public void reset(int offset, ByteBuffer bb) {
        this.buffer = bb;
        if (bb != null) {
            this.offset = offset;
            // The int at offset is a backward distance; offset 100 holding 12 puts the vtable at
            // 88.
            vtable = offset - buffer.getInt(offset);
            vtableLength = buffer.getShort(vtable);
        } else {
            this.offset = 0;
            vtable = 0;
            vtableLength = 0;
        }
    }
}
