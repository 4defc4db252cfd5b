package talnolor;

import android.content.res.Resources;

import java.util.Objects;

public final class ChannelOptionTypes {

    /**
     * Maps 1 to 15 to names; any other value throws a NullPointerException through throw null.
     */
    public static String nameOf(int i) {
        if (i == 1) {
            return "UNDEF";
        }
        if (i == 2) {
            return "NO_SOUND";
        }
        if (i == 3) {
            return "URL_PLANDATA_CHANGED";
        }
        if (i == 4) {
            return "URL_REALTIME_EVENT";
        }
        if (i == 5) {
            return "URL_OBSERVATION_END";
        }
        if (i == 6) {
            return "QUERY_LINK_PARAMS";
        }
        if (i == 7) {
            return "CUSTOMER_TYPE";
        }
        if (i == 8) {
            return "SALUTATION";
        }
        if (i == 9) {
            return "TITLE";
        }
        if (i == 10) {
            return "FIRSTNAME";
        }
        if (i == 11) {
            return "LASTNAME";
        }
        if (i == 12) {
            return "REFID";
        }
        if (i == 13) {
            return "TEXT";
        }
        if (i == 14) {
            return "SILENT";
        }
        if (i == 15) {
            return "INCOMP";
        }
        throw null;
    }

    /**
     * Inverse of nameOf; both tables must stay in step. Matching is exact and case-sensitive. Null
     * throws NullPointerException and unknown names throw IllegalArgumentException.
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
        throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.ChannelOption.Type.".concat(name));
    }

    /**
     * Returns the whole builder content, not only the appended resource string.
     */
    public static String appendResourceString(Resources resources, int i, Object[] objArr, StringBuilder sb2) {
        sb2.append(resources.getString(i, objArr));
        return sb2.toString();
    }
}
