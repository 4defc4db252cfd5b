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
    public static int typeFromName(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("UNDEF")) {
            return 1;
        }
        if (name.equals("IPHONE")) {
            return 2;
        }
        if (name.equals("ANDROID")) {
            return 3;
        }
        if (name.equals("WINDOWS")) {
            return 4;
        }
        if (name.equals("EMAIL")) {
            return 5;
        }
        if (name.equals("SMS")) {
            return 6;
        }
        if (name.equals("XML")) {
            return 7;
        }
        if (name.equals("JSON")) {
            return 8;
        }
        if (name.equals("VTT")) {
            return 9;
        }
        if (name.equals("FBBOT")) {
            return 10;
        }
        if (name.equals("INCOMP")) {
            return 11;
        }
        throw new IllegalArgumentException("No enum constant de.talnolor.data.PushChannel.Type.".concat(name));
    }
}
