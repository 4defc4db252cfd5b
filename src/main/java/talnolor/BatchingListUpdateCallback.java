/*
 * Coalesces consecutive list-update notifications of the same kind into one call on the wrapped
 * callback. Each call either widens the single pending range or flushes it and starts a new one.
 * Moves are never batched. The caller must call flushPending after the last update, or the final
 * batch is never delivered.
 */
package talnolor;

public class BatchingListUpdateCallback implements ListUpdateCallback {

    public final ListUpdateCallback delegate;

    /**
     * Kind of the batch being held. TYPE_NONE means nothing is pending, and the position, count
     * and payload fields are then ignored.
     */
    public int pendingType = TYPE_NONE;
    static final int TYPE_NONE = 0;
    static final int TYPE_ADD = 1;
    static final int TYPE_REMOVE = 2;
    static final int TYPE_CHANGE = 3;

    public int pendingPosition = -1;
    public int pendingCount = -1;
    public Object pendingPayload = null;

    public BatchingListUpdateCallback(ListUpdateCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onRemoved(int position, int count) {
        // Merges only when the held removal's start lies within the new removed range. Example:
        // pending remove at 5 count 2, then remove at 3 count 2; 5 is in [3,5], so the batch
        // becomes position 3 count 4.
        if (pendingType == TYPE_REMOVE && pendingPosition >= position && pendingPosition <= position + count) {
            pendingCount += count;
            pendingPosition = position;
        } else {
            flushPending();
            pendingPosition = position;
            pendingCount = count;
            pendingType = TYPE_REMOVE;
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        flushPending();
        delegate.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onInserted(int position, int count) {
        // Example: pending insert at 5 count 2, then insert at 7 count 3; 7 is in [5,7], so the
        // batch becomes position 5 count 5.
        if (pendingType == TYPE_ADD && position >= pendingPosition && position <= pendingPosition + pendingCount) {
            pendingCount += count;
            pendingPosition = Math.min(position, pendingPosition);
        } else {
            flushPending();
            pendingPosition = position;
            pendingCount = count;
            pendingType = TYPE_ADD;
        }
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Ranges must touch or overlap, and the payloads must be the identical object.
        if (pendingType == TYPE_CHANGE && position <= pendingPosition + pendingCount && (position + count >= pendingPosition) && pendingPayload == payload) {
            int oldEndPosn = pendingPosition + pendingCount;
            pendingPosition = Math.min(position, pendingPosition);
            // Example: pending 2 count 3 (end 5), change 4 count 4 (end 8); position becomes 2 and
            // count becomes 8-2=6.
            pendingCount = Math.max(oldEndPosn, position + count) - pendingPosition;
        } else {
            flushPending();
            pendingPosition = position;
            pendingCount = count;
            pendingPayload = payload;
            pendingType = TYPE_CHANGE;
        }
    }

    /**
     * Dispatches any pending operation if there is one.
     */
    public void flushPending() {
        switch (pendingType) {
            case TYPE_NONE:
                return; // nothing to dispatch
            case TYPE_ADD:
                delegate.onInserted(pendingPosition, pendingCount);
                break;
            case TYPE_REMOVE:
                delegate.onRemoved(pendingPosition, pendingCount);
                break;
            case TYPE_CHANGE:
                delegate.onChanged(pendingPosition, pendingCount, pendingPayload);
                break;
        }
        // Position and count keep stale values; only the type marks the batch as empty.
        pendingPayload = null;
        pendingType = TYPE_NONE;
    }
}
