/*
 * Maps push channel option codes 1 to 15 to their names and back, so nameOf and valueOf undo each
 * other over that range. For example, nameOf(3) is "URL_PLANDATA_CHANGED" and
 * valueOf("URL_PLANDATA_CHANGED") is 3. A helper also appends a formatted resource string to a
 * builder.
 */
package talnolor;

import android.content.res.Resources;

import java.util.Objects;

public final class ChannelOptionTypes {

    /**
     * Codes are checked in order from 1 to 15. Any other code, including 0 or a negative one,
     * reaches throw null, which raises a NullPointerException.
     */
    public static String nameOf(int type) {
        if (type == 1) {
            return "UNDEF";
        }
        if (type == 2) {
            return "NO_SOUND";
        }
        if (type == 3) {
            return "URL_PLANDATA_CHANGED";
        }
        if (type == 4) {
            return "URL_REALTIME_EVENT";
        }
        if (type == 5) {
            return "URL_OBSERVATION_END";
        }
        if (type == 6) {
            return "QUERY_LINK_PARAMS";
        }
        if (type == 7) {
            return "CUSTOMER_TYPE";
        }
        if (type == 8) {
            return "SALUTATION";
        }
        if (type == 9) {
            return "TITLE";
        }
        if (type == 10) {
            return "FIRSTNAME";
        }
        if (type == 11) {
            return "LASTNAME";
        }
        if (type == 12) {
            return "REFID";
        }
        if (type == 13) {
            return "TEXT";
        }
        if (type == 14) {
            return "SILENT";
        }
        if (type == 15) {
            return "INCOMP";
        }
        throw null;
    }

    /**
     * A null name fails at once with a NullPointerException carrying "Name is null". Matching is
     * exact and case-sensitive, so "undef" is not accepted.
     */
    public static int valueOf(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("UNDEF")) {
            return 1;
        }
        if (name.equals("NO_SOUND")) {
            return 2;
        }
        if (name.equals("URL_PLANDATA_CHANGED")) {
            return 3;
        }
        if (name.equals("URL_REALTIME_EVENT")) {
            return 4;
        }
        if (name.equals("URL_OBSERVATION_END")) {
            return 5;
        }
        if (name.equals("QUERY_LINK_PARAMS")) {
            return 6;
        }
        if (name.equals("CUSTOMER_TYPE")) {
            return 7;
        }
        if (name.equals("SALUTATION")) {
            return 8;
        }
        if (name.equals("TITLE")) {
            return 9;
        }
        if (name.equals("FIRSTNAME")) {
            return 10;
        }
        if (name.equals("LASTNAME")) {
            return 11;
        }
        if (name.equals("REFID")) {
            return 12;
        }
        if (name.equals("TEXT")) {
            return 13;
        }
        if (name.equals("SILENT")) {
            return 14;
        }
        if (name.equals("INCOMP")) {
            return 15;
        }
        // Unknown names end here, and the message is the fixed prefix followed by the name given.
        throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.ChannelOption.Type.".concat(name));
    }

    /**
     * Formats the resource with formatArgs and appends it to sb in place. It returns the builder's
     * whole text, so anything already in sb comes before the new string in the result.
     */
    public static String appendResourceString(Resources resources, int resId, Object[] formatArgs, StringBuilder sb) {
        sb.append(resources.getString(resId, formatArgs));
        return sb.toString();
    }
}
