package talnolor;

/**
 * A list adapter showing the messages of a {@code T} (a connection, journey or station table
 * entry) as illustrated message rows or icons, with a text describing them for accessibility.
 */
public abstract class IllustratedMessageIconAdapter<T> extends ItemAdapter {

    /** Text describing all shown messages, read out by accessibility services. */
    public abstract CharSequence getAccessibilityText();

    /** Number of shown messages. */
    public int count() {
        return getItemCount();
    }

    /** The same as {@link #getAccessibilityText()}, for content descriptions. */
    public CharSequence getDescription() {
        return getAccessibilityText();
    }
}
