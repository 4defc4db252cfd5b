package talnolor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Column converters of the push database: a subscription's status is stored by its name, its
 * weekdays as one character '0' or '1' per entry of its weekday array (so queries can match them with
 * LIKE), a list of strings joined by commas.
 */
public final class EnumListConverters {

    private EnumListConverters() {
    }

    public static String statusToString(MonitorSubscription.Status status) {
        return status == null ? null : status.name();
    }

    /** An unknown or missing name reads as NONE. */
    public static MonitorSubscription.Status statusFromString(String value) {
        if (value == null) {
            return MonitorSubscription.Status.NONE;
        }
        try {
            return MonitorSubscription.Status.valueOf(value);
        } catch (IllegalArgumentException e) {
            return MonitorSubscription.Status.NONE;
        }
    }

    public static String weekdaysToString(boolean[] weekdays) {
        if (weekdays == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(weekdays.length);
        for (boolean day : weekdays) {
            sb.append(day ? '1' : '0');
        }
        return sb.toString();
    }

    /** Missing days read as not selected. */
    public static boolean[] weekdaysFromString(String value) {
        boolean[] weekdays = new boolean[7];
        if (value != null) {
            for (int i = 0; i < weekdays.length && i < value.length(); i++) {
                weekdays[i] = value.charAt(i) == '1';
            }
        }
        return weekdays;
    }

    public static String stringListToString(List<String> list) {
        return list == null ? null : String.join(",", list);
    }

    /** A missing value reads as an empty list. */
    public static List<String> stringListFromString(String value) {
        if (value == null || value.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
