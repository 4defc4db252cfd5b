/*
 * Maps push channel type codes 1 to 11 to their names and back. typeFromName(typeName(n)) returns
 * n for every n in that range.
 */
package talnolor;

import java.util.Objects;

public final class PushChannelTypeMapper {
    /**
     * Code 1 gives "UNDEF" and code 11 gives "INCOMP". Any other value reaches throw null, which
     * raises a NullPointerException.
     */
    public static String typeName(int type) {
        if (type == 1) {
            return "UNDEF";
        }
        if (type == 2) {
            return "IPHONE";
        }
        if (type == 3) {
            return "ANDROID";
        }
        if (type == 4) {
            return "WINDOWS";
        }
        if (type == 5) {
            return "EMAIL";
        }
        if (type == 6) {
            return "SMS";
        }
        if (type == 7) {
            return "XML";
        }
        if (type == 8) {
            return "JSON";
        }
        if (type == 9) {
            return "VTT";
        }
        if (type == 10) {
            return "FBBOT";
        }
        if (type == 11) {
            return "INCOMP";
        }
        throw null;
    }

    /**
     * Matching is exact and case-sensitive, so "android" is rejected while "ANDROID" gives 3. A
     * null name throws a NullPointerException with "Name is null". An unknown name throws
     * IllegalArgumentException with the name added to the end of the message.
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
