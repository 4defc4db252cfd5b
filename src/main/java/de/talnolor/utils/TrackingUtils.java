/*
 * Maps tab tags and subscription changes to tracking events sent through Webbug. The same tags map
 * to a tab type through getTabTypeForTag and to a tracking name through getTrackingParamForTab.
 * isDefaultTab compares a tag's tab type with the first entry of a configured string array. Event
 * types 1, 2 and 4 stand for added, edited and deleted subscriptions, and each kind of alarm adds
 * its own type parameter.
 */
package de.talnolor.utils;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingParam;

import talnolor.AlarmType;
import talnolor.TalnolorAppConfig;
import talnolor.MonitorSubscription;

import java.util.List;

public class TrackingUtils {

    /**
     * Copies name and value pairs in list order; an empty list gives an empty array.
     */
    public static Webbug.Param[] convertParamsToArray(List<TrackingParam> trackingParams) {
        Webbug.Param[] paramArray = new Webbug.Param[trackingParams.size()];
        for (int i = 0; i < trackingParams.size(); i++) {
            TrackingParam newParam = trackingParams.get(i);
            paramArray[i] = new Webbug.Param(newParam.getName(), newParam.getValue());
        }
        return paramArray;
    }

    /**
     * Unknown tags give an empty string; a null tag throws NullPointerException, as a switch on a
     * String does.
     */
    public static String getTabTypeForTag(String tag) {
        switch (tag) {
            case "map":
                return "MAP";
            case "st":
                return "STATION";
            case "cr":
                return "CONNECTION";
            case "nearby":
                return "NEARBY";
            case "cro":
                return "STORED_CONNECTION";
            case "loc":
                return "LOCATION";
            case "drag_and_drop":
                return "DRAG_AND_DROP";
            default:
                return "";
        }
    }

    /**
     * Uses the same tags as getTabTypeForTag, but unknown tags give "undefined" instead of an
     * empty string.
     */
    public static String getTrackingParamForTab(String view) {
        switch (view) {
            case "map":
                return "map";
            case "st":
                return "stations";
            case "cr":
                return "connection";
            case "nearby":
                return "nearby";
            case "cro":
                return "savedtrip";
            case "loc":
                return "location";
            case "drag_and_drop":
                return "dragdrop";
            default:
                return "undefined";
        }
    }

    /**
     * defaultView is the config key. An unknown tag yields "", so it equals the first configured
     * entry only when that entry is empty.
     */
    public static boolean isDefaultTab(String defaultView, String tag) {
        String[] views = TalnolorAppConfig.instance.getStringArray(defaultView, "");
        return getTabTypeForTag(tag).equals(views[0]);
    }

    /**
     * Uses the same mapping as getSubscriptionEventName. A type other than 1, 2 or 4 leaves the
     * event empty but still tracks it, while a subscription of none of the three classes tracks
     * nothing.
     */
    public static void trackPushEvent(int type, MonitorSubscription subscription) {
        String event = "";
        String typeValue = "";

        switch (type) {
            case 1:
                event = "subscription-added";
                break;
            case 2:
                event = "subscription-edited";
                break;
            case 4:
                event = "subscription-deleted";
        }

        if (subscription instanceof ConnectionPushAbo) {
            typeValue = "tripalarm";
        } else if (subscription instanceof IntervalPushAbo) {
            typeValue = "commuteralarm";
        } else if (subscription instanceof JourneyPushAbo) {
            typeValue = "journeyalarm";
        }

        if (typeValue.equals("")) {
            return;
        }

        Webbug.trackEvent(event, new Webbug.Param("type", typeValue));
    }

    /**
     * Always sent with type newsalarm, even when the type maps to an empty event name.
     */
    public static void trackNewsEvent(int type) {
        String event = getSubscriptionEventName(type);

        Webbug.trackEvent(event, new Webbug.Param("type", "newsalarm"));
    }

    /**
     * Only CONNECTION_REMINDER is tracked; other kinds and null send nothing.
     */
    public static void trackReminderEvent(int type, AlarmType.Kind alarmType) {
        String event = getSubscriptionEventName(type);

        if (AlarmType.Kind.CONNECTION_REMINDER == alarmType) {
            Webbug.trackEvent(event, new Webbug.Param("type", "hoponoffalarm"));
        }
    }

    /**
     * Shared by the news and reminder tracking; any other value, such as 3, gives an empty name.
     */
    public static String getSubscriptionEventName(int type) {
        switch (type) {
            case 1:
                return "subscription-added";
            case 2:
                return "subscription-edited";
            case 4:
                return "subscription-deleted";
            default:
                return "";
        }
    }
}
