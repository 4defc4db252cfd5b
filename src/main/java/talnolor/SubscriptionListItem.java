package talnolor;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * One row of a subscription list: a view model over {@code item} giving the texts, icons and
 * button states the row shows. A row can be selected; its listener learns which payload was
 * picked. Rows are compared by these values when the list is updated.
 */
public abstract class SubscriptionListItem<T> extends ViewHolderAdapter.ConnectionItemState {

    /** Learns which row was picked. */
    public interface Listener {
        void onSelected(Object payload);

        default void onTaskSelected(Object payload) {
            onSelected(payload);
        }
    }

    protected final T item;

    /** Whether the row is selected. */
    public boolean selected;

    /** Told when the row is picked; may be null. */
    public Listener listener;

    /** What the listener is given when the row is picked: the item unless set otherwise. */
    public Object payload;

    public SubscriptionListItem(T item) {
        super(0);
        this.item = item;
        this.payload = item;
    }

    public T getItem() {
        return item;
    }

    public String getStartName() {
        return null;
    }

    public String getTargetName() {
        return null;
    }

    public CharSequence getMonitorFlagsText() {
        return null;
    }

    /** View visibility of the monitor flags (8, GONE, unless a row shows them). */
    public int getMonitorFlagsVisibility() {
        return 8;
    }

    public Drawable getIcon() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    /** Drawable of the row's badge, 0 for none. */
    public int getBadgeResId() {
        return 0;
    }

    public CharSequence getOptionsText() {
        return null;
    }

    /** View visibility of the options text (8, GONE, unless a row shows them). */
    public int getOptionsVisibility() {
        return 8;
    }

    public String getAdditionalInfo() {
        return null;
    }

    /** View visibility of the status (0, VISIBLE, unless a row hides it). */
    public int getStatusVisibility() {
        return 0;
    }

    public boolean showAlternativesButton() {
        return false;
    }

    public boolean showDeleteButton() {
        return false;
    }

    public boolean hasRequestParams() {
        return false;
    }

    public boolean canEdit() {
        return false;
    }

    public boolean hasMessages() {
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Whether {@code other} is the row of the same item. */
    public boolean areItemsTheSame(ViewHolderAdapter.ConnectionItemState other) {
        return other instanceof SubscriptionListItem && Objects.equals(item, ((SubscriptionListItem<?>) other).item);
    }

    /** Whether {@code other} shows the same as this row. */
    public boolean areContentsTheSame(ViewHolderAdapter.ConnectionItemState other) {
        if (!(other instanceof SubscriptionListItem)) {
            return false;
        }
        SubscriptionListItem<?> task = (SubscriptionListItem<?>) other;
        return selected == task.selected
                && Objects.equals(getStartName(), task.getStartName())
                && Objects.equals(getTargetName(), task.getTargetName())
                && Objects.equals(getDescription(), task.getDescription())
                && Objects.equals(String.valueOf(getOptionsText()), String.valueOf(task.getOptionsText()))
                && getStatusVisibility() == task.getStatusVisibility()
                && hasMessages() == task.hasMessages()
                && isEnabled() == task.isEnabled();
    }

    @Override
    public boolean isItemSame(ViewHolderAdapter.ConnectionItemState other) {
        return areItemsTheSame(other);
    }

    @Override
    public boolean isContentSame(ViewHolderAdapter.ConnectionItemState other) {
        return areContentsTheSame(other);
    }
}
