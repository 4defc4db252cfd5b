package talnolor;

import java.util.Objects;

/**
 * Converts between push channel codes 1..11 and their names. The two methods are exact inverses
 * and must be kept in step.
 */
public final class PushChannelTypeMapper {
    public static String typeName(int i) {
        if (i == 1) {
            return "UNDEF";
        }
        if (i == 2) {
            return "IPHONE";
        }
        if (i == 3) {
            return "ANDROID";
        }
        if (i == 4) {
            return "WINDOWS";
        }
        if (i == 5) {
            return "EMAIL";
        }
        if (i == 6) {
            return "SMS";
        }
        if (i == 7) {
            return "XML";
        }
        if (i == 8) {
            return "JSON";
        }
        if (i == 9) {
            return "VTT";
        }
        if (i == 10) {
            return "FBBOT";
        }
        if (i == 11) {
            return "INCOMP";
        }
        // An unknown code throws NullPointerException.
        throw null;
    }

    /**
     * Matching is case-sensitive. A null name fails with "Name is null", and an unknown name
     * throws IllegalArgumentException.
     */
    public static int typeFromName(String str) {
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("UNDEF")) {
            return 1;
        }
        if (str.equals("IPHONE")) {
            return 2;
        }
        if (str.equals("ANDROID")) {
            return 3;
        }
        if (str.equals("WINDOWS")) {
            return 4;
        }
        if (str.equals("EMAIL")) {
            return 5;
        }
        if (str.equals("SMS")) {
            return 6;
        }
        if (str.equals("XML")) {
            return 7;
        }
        if (str.equals("JSON")) {
            return 8;
        }
        if (str.equals("VTT")) {
            return 9;
        }
        if (str.equals("FBBOT")) {
            return 10;
        }
        if (str.equals("INCOMP")) {
            return 11;
        }
        throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.Type.".concat(str));
    }
}
