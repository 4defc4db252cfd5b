package talnolor;

import de.talnolor.hci.model.HCIConSection;

/**
 * Texts of a connection section's note, as journey and individual sections show them.
 */
public final class RemarkUtils {

    private RemarkUtils() {
    }

    /**
     * The note text of a section, or null when it has none. The HCI section model carries no note
     * text of its own (only message references resolved elsewhere), so there is none to return.
     */
    public static String getText(HCIConSection section, boolean longText) {
        return null;
    }
}
