package talnolor;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.StringUtils;

/**
 * Utility class for notification strings
 */
public class NotificationTextUtils {

    /**
     * Inserts spaces between consecutive upper case characters
     *
     * @param camelCase input string
     * @return the input string if it is null or shorter than two characters, otherwise the spaced string (e.g. "RE" becomes "R E")
     */
    public static String spaceCamelCase(String camelCase) {
        if (camelCase != null && camelCase.length() >= 2) {
            StringBuilder sb = new StringBuilder(camelCase.substring(0, 1));
            for (int i = 1; i < camelCase.length(); i++) {
                // Only pairs of upper case letters get a space, so "ICE" becomes "I C E" and
                // "RegionalExpress" stays unchanged.
                if (Character.isUpperCase(camelCase.charAt(i)) && Character.isUpperCase(camelCase.charAt(i - 1))) {
                    sb.append(" ");
                }
                sb.append(camelCase.charAt(i));
            }
            return sb.toString();
        }
        return camelCase;
    }

    /**
     * Creates text for a notification
     *
     * @param context App context
     * @param isChannel whether this is a normal connection alert or a news channel alert
     * @param newMessages amount of new messages
     * @param messages amount of messages
     * @param titleText title of the alert
     * @param bigText big text
     * @param bigTitle big title
     * @return String
     */
    public static String buildAlertText(Context context,
                                               boolean isChannel,
                                               int newMessages,
                                               int messages,
                                               String titleText,
                                               String bigText,
                                               String bigTitle
    ) {
        StringBuilder messageText = new StringBuilder();
        // New messages take precedence. With neither kind, the message part is an empty string.
        if (newMessages > 0) {
            messageText.append(context.getString(R.string.haf_descr_push_new_messages_available));
        }
        else if (messages > 0) {
            messageText.append(context.getString(R.string.haf_descr_push_messages_available));
        }
        // Only connection alerts include titleText, while channel alerts omit it.
        if (!isChannel) {
            // connection alert
            return context.getString(R.string.haf_descr_push_connection_alert, titleText, bigText, bigTitle, messageText.toString());
        }
        else {
            return context.getString(R.string.haf_descr_push_news_channel, bigText, bigTitle, messageText.toString());
        }
    }

    public static String buildJourneyTitle(Context context, Journey journey, boolean showDestination) {
        // showDestination picks the right arrow with the destination; otherwise the left arrow
        // with the origin.
        return spaceCamelCase(journey.getName()) + " " + context.getString(showDestination ? R.string.haf_descr_arrow_right : R.string.haf_descr_arrow_left) + " " + (showDestination ? journey.getDestination() : journey.getOrigin());
    }

    /**
     * Returns a single string containing the short names of all products of the location within the filter
     *
     * @param location location to retrieve products from
     * @return product string
     */
    public static CharSequence buildProductLabels(Location location, int filter) {
        // Without any matching labelled product, the result is an empty string.
        String productString = "";
        for (Product p : location.getProducts()) {
            // A product matches only if all its class bits are in the filter. With filter 6, class
            // 4 matches but class 5 does not.
            if ((p.getProductClass() & filter) == p.getProductClass()) {
                // Products without short text are skipped, so the ", " separator only goes between
                // real labels.
                if (p.getIcon().getShortText() != null && p.getIcon().getShortText().length() > 0) {
                    if (productString.length() > 0) {
                        productString = StringConcatUtils.concat(productString, ", ");
                    }
                    productString = StringBuilderFactory.create(productString).append(p.getIcon().getShortText()).toString();
                }
            }
        }
        return productString;
    }

    public static String buildPlatformText(Context context, JourneyConSection pushService, CharSequence shortText, boolean isRealtime) {
        StringBuilder sb = new StringBuilder();
        // Without a push service, the result is an empty string.
        if (pushService != null) {
            Platform platform;
            int departPlatformText = R.string.haf_departure;
            // isRealtime false selects the arrival label, platform and cancellation; true selects
            // the departure ones.
            if (!isRealtime) {
                departPlatformText = R.string.haf_arrival;
                platform = ((RouteItem) pushService).getArrivalStop().getArrivalPlatform();
            } else {
                platform = ((RouteItem) pushService).getDepartureStop().getDeparturePlatform();
            }

            // The separating spaces are always appended, so missing cancellation or platform text
            // leaves extra spaces.
            sb.append(context.getString(departPlatformText))
                .append(" ")
                .append(shortText)
                .append(" ")
                .append(((!isRealtime && ((RouteItem) pushService).getArrivalStop().isArrivalCanceled())
                    || (isRealtime && ((RouteItem) pushService).getDepartureStop().isDepartureCanceled()))
                    ? context.getString(R.string.haf_descr_conn_connection_canceled)
                    : "")
                .append(" ")
                .append(platform != null ? StringUtils.formatPlatformLong(context, platform, R.string.haf_share_platform_long) : "");
        }
        return sb.toString();
    }

    /**
     * Returns the name of the last product group matching the departure's product class
     */
    public static String buildGroupName(Context context, Location station, DepartureEntry departure) {
        ProductGroupResourceProvider prod = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, station);
        String groupName = "";
        // Every group is checked, so the last matching group in the array wins.
        for (int i = 0; i < prod.getGroupCount(); i++) {
            if ((departure.getProductClass() & prod.getGroupMask(i)) == departure.getProductClass()) {
                // Without a long icon text nothing matches, and the result stays empty.
                if (departure.getIcon().getLongText() != null && departure.getIcon().getLongText().length() > 0) {
                    groupName = prod.getGroupName(i);
                }
            }
        }
        return groupName;
    }

    /**
     * The spoken description of a departure (departure) or arrival row of a navigation card: the
     * time as its view describes it, the stop's name and its platform.
     */
    public static String getNavigateStopTimeDescription(Context context, de.talnolor.data.Stop stop, CharSequence time, boolean departure) {
        StringBuilder description = new StringBuilder();
        if (time != null) {
            description.append(time);
        }
        if (stop != null) {
            if (description.length() > 0) {
                description.append(", ");
            }
            description.append(stop.getLocation().getName());
            String platform = StringUtils.formatPlatform(context, departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform(), R.string.haf_descr_platform);
            if (!platform.isEmpty()) {
                description.append(", ").append(platform);
            }
        }
        return description.toString();
    }
}
