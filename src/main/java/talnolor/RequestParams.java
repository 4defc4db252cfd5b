package talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

import java.util.Arrays;
import java.util.Map;

/**
 * The parameters of a connection search: start, target, vias (each with a stay in minutes),
 * locations to avoid (anti-vias), the time and the option values.
 */
public class RequestParams extends AbstractRequestParams {

    public Location target;

    /**
     * Via slots; empty slots are null.
     */
    public Location[] vias;

    /**
     * Minutes to stay at each via, by slot.
     */
    public int[] viaDurations;

    /**
     * Anti-via slots; empty slots are null.
     */
    public Location[] antiVias;

    /**
     * A location the route should lead through in its direction, or null.
     */
    public Location direction;

    /**
     * Length of the searched interval in minutes, e.g. of an interval subscription.
     */
    public int minutes;

    /**
     * The journey and stop a search from a journey's stop starts at, or null.
     */
    public Journey journey;

    public Stop stop;

    /**
     * The device's position at the time of the request, or null.
     */
    public GeoPoint currentPosition;

    /**
     * A connection the search refers to (e.g. for a search of later parts), or null.
     */
    public String connectionReference;

    /**
     * Extra values the request was given with, kept when it is rebuilt; may be null.
     */
    public Map<String, String> extras;

    /**
     * Whether the request may be sent.
     */
    public boolean enabled;

    /**
     * The stored form this request was read from, or null when it was made or changed here.
     */
    public String serialized;

    /**
     * Whether the search starts at once when the request is shown, and whether its options show.
     */
    public boolean autoStartSearch;

    public boolean optionsVisible;

    /**
     * Whether the time is the departure time (true) or the arrival time (false).
     */
    public boolean departure = true;

    /**
     * Whether start and target are swapped when the search is run.
     */
    public boolean reverse;

    /**
     * The server's reconstruction context of a connection, or null; see fromContext.
     */
    public String context;

    /**
     * The id under which the server stores a connection, or null.
     */
    public String storageId;

    /**
     * Key of the connection repository this request was made for, or null.
     */
    public String requestKey;

    /**
     * Line names the search is limited to (include) or avoids (exclude), comma-separated; null
     * for no filter.
     */
    public String lineFilter;

    /**
     * Whether lineFilter names the lines to use (true) or the lines to avoid (false).
     */
    public boolean lineFilterInclude = true;

    /**
     * Whether all lines may be used, i.e. no line filter applies.
     */
    public boolean allLines = true;

    /**
     * The journey filters stored with an interval subscription, or null.
     */
    public java.util.List<JourneyFilterEntry> filters;

    /**
     * The number of connections asked for; 0 leaves it to the server.
     */
    public int connectionCount;

    /**
     * How the encoded journey filters are set: in mode 2 filters already set are kept.
     */
    public int filterMode;

    /**
     * The journey filters of the request, encoded as "type:mode:value:meta:locIdx", or null.
     */
    public java.util.List<String> journeyFilters;

    /**
     * The mode of the request; an interval subscription sets 2.
     */
    public int mode;

    /**
     * The request variant of the timetable server (e.g. the taxi booking's XBOOK_TAXI_BOOKING_REQ_VARIANT);
     * null uses the server's default.
     */
    public String requestVariant;

    public RequestParams(Location start, Location target, TalnolorDateTime date) {
        super();
        this.start = start;
        this.target = target;
        this.date = date;
        this.vias = new Location[viaSlots()];
        this.viaDurations = new int[vias.length];
        this.antiVias = new Location[antiViaSlots()];
    }

    public RequestParams(Location start, Location target, Location[] vias, TalnolorDateTime date) {
        this(start, target, date);
        System.arraycopy(vias, 0, this.vias, 0, Math.min(vias.length, this.vias.length));
    }

    public RequestParams(Location start, Location target, TalnolorDateTime date, Map<String, String> extras) {
        this(start, target, date);
        this.extras = extras;
    }

    /**
     * A copy of the parts exportType keeps; see buildQueryString.
     */
    public RequestParams(RequestParams other, int exportType) {
        this(other);
    }

    /**
     * A copy; the slot arrays are copied, the locations are shared.
     */
    public RequestParams(RequestParams other) {
        super(other);
        this.target = other.target;
        this.vias = Arrays.copyOf(other.vias, other.vias.length);
        this.viaDurations = Arrays.copyOf(other.viaDurations, other.viaDurations.length);
        this.antiVias = Arrays.copyOf(other.antiVias, other.antiVias.length);
        this.direction = other.direction;
        this.minutes = other.minutes;
        this.journey = other.journey;
        this.stop = other.stop;
        this.currentPosition = other.currentPosition;
        this.connectionReference = other.connectionReference;
        this.extras = other.extras;
        this.enabled = other.enabled;
        this.autoStartSearch = other.autoStartSearch;
        this.optionsVisible = other.optionsVisible;
        this.departure = other.departure;
        this.reverse = other.reverse;
        this.context = other.context;
        this.storageId = other.storageId;
        this.requestKey = other.requestKey;
        this.lineFilter = other.lineFilter;
        this.lineFilterInclude = other.lineFilterInclude;
        this.allLines = other.allLines;
        this.filters = other.filters != null ? new java.util.ArrayList<>(other.filters) : null;
        this.connectionCount = other.connectionCount;
        this.filterMode = other.filterMode;
        this.journeyFilters = other.journeyFilters != null ? new java.util.ArrayList<>(other.journeyFilters) : null;
        this.mode = other.mode;
        this.requestVariant = other.requestVariant;
    }

    public boolean isLineFilterInclude() {
        return lineFilterInclude;
    }

    public void setLineFilterInclude(boolean include) {
        this.lineFilterInclude = include;
    }

    /** The line filter when it names the lines to use, else null. */
    public String getIncludeLineFilter() {
        return lineFilterInclude ? lineFilter : null;
    }

    /** The line filter when it names the lines to avoid, else null. */
    public String getExcludeLineFilter() {
        return lineFilterInclude ? null : lineFilter;
    }

    /** The names of the line filter, null when there is none. */
    public String[] getLineFilterNames() {
        if (lineFilter == null || lineFilter.trim().isEmpty()) {
            return null;
        }
        String[] names = lineFilter.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }

    /**
     * Empties the via slots; the arrays keep their length.
     */
    public void clearVias() {
        Arrays.fill(vias, null);
        Arrays.fill(viaDurations, 0);
    }

    public boolean isDeparture() {
        return departure;
    }

    public void setDeparture(boolean departure) {
        this.departure = departure;
    }

    /**
     * Whether this is the search of the return trip (start and target swapped).
     */
    public boolean isReturn() {
        return reverse;
    }

    /**
     * Whether other describes the same search: both give the same query string for exportType.
     */
    public boolean matches(RequestParams other, int exportType) {
        return other != null && buildQueryString(exportType).equals(other.buildQueryString(exportType));
    }

    /**
     * The request of the connection with this reconstruction key; see fromContext.
     */
    public static RequestParams fromReconstructionKey(String key) {
        return fromContext(key);
    }

    /**
     * A request that rebuilds the connection of the given reconstruction context; it carries no
     * start, target or date.
     */
    public static RequestParams fromContext(String context) {
        RequestParams params = new RequestParams(null, null, null);
        params.context = context;
        return params;
    }

    /**
     * The products to search with, the decimal bits of the product classes; null for all products.
     */
    public void setProducts(String products) {
        setOption("products", products, false);
    }

    /**
     * Reads what buildQueryString wrote.
     */
    public RequestParams(Map<String, String> params) {
        this(null, null, null);
        readParams(params);
        if (params.get("target") != null) {
            target = Location.createLocation(params.get("target"));
        }
        for (int i = 0; i < vias.length; i++) {
            if (params.get("via" + i) != null) {
                vias[i] = Location.createLocation(params.get("via" + i));
            }
            if (params.get("viaDuration" + i) != null) {
                viaDurations[i] = Integer.parseInt(params.get("viaDuration" + i));
            }
        }
        for (int i = 0; i < antiVias.length; i++) {
            if (params.get("antiVia" + i) != null) {
                antiVias[i] = Location.createLocation(params.get("antiVia" + i));
            }
        }
        if (params.get("direction") != null) {
            direction = Location.createLocation(params.get("direction"));
        }
        if (params.get("minutes") != null) {
            minutes = Integer.parseInt(params.get("minutes"));
        }
    }

    /**
     * The target under the names other parts use.
     */
    public Location getDestinationLocation() {
        return target;
    }

    public void setDestinationLocation(Location target) {
        this.target = target;
    }

    public Location getTargetLocation() {
        return target;
    }

    public void setTargetLocation(Location target) {
        this.target = target;
    }

    public Location getDestination() {
        return target;
    }

    public void setDestination(Location target) {
        this.target = target;
    }

    /**
     * Back to a request for now with default options; the locations stay.
     */
    public void reset() {
        setDate(null, false);
        optionValues.clear();
        Arrays.fill(viaDurations, 0);
        direction = null;
        journey = null;
        stop = null;
        serialized = null;
    }

    @Override
    public String buildQueryString(int exportType) {
        StringBuilder sb = new StringBuilder(1024);
        // "type" comes first, so parse knows the class before reading the rest.
        appendInt(sb, "type", TYPE_CONNECTION);
        sb.append(super.buildQueryString(exportType));
        if (target != null) {
            appendString(sb, "target", target.getLocationAsString());
        }
        for (int i = 0; i < vias.length; i++) {
            if (vias[i] != null) {
                appendString(sb, "via" + i, vias[i].getLocationAsString());
                appendInt(sb, "viaDuration" + i, viaDurations[i]);
            }
        }
        for (int i = 0; i < antiVias.length; i++) {
            if (antiVias[i] != null) {
                appendString(sb, "antiVia" + i, antiVias[i].getLocationAsString());
            }
        }
        if (direction != null) {
            appendString(sb, "direction", direction.getLocationAsString());
        }
        if (minutes != 0) {
            appendInt(sb, "minutes", minutes);
        }
        return sb.toString();
    }

    /**
     * start, target and the set vias and anti-vias ("via0", "antiVia0"...).
     */
    @Override
    public Map<String, Location> getLocations() {
        Map<String, Location> locations = super.getLocations();
        if (start != null) {
            locations.put("start", start);
        }
        if (target != null) {
            locations.put("target", target);
        }
        for (int i = 0; i < vias.length; i++) {
            if (vias[i] != null) {
                locations.put("via" + i, vias[i]);
            }
        }
        for (int i = 0; i < antiVias.length; i++) {
            if (antiVias[i] != null) {
                locations.put("antiVia" + i, antiVias[i]);
            }
        }
        return locations;
    }

    private static int viaSlots() {
        return MainConfig.instance != null ? Math.max(MainConfig.instance.getMaxVias(), 0) : 2;
    }

    private static int antiViaSlots() {
        return MainConfig.instance != null ? Math.max(MainConfig.instance.getMaxAntiVias(), 0) : 0;
    }
    /**
     * The values under the names subscriptions use: start, target, vias, the searched interval in
     * minutes and the time.
     */
    public Location getDepLoc() {
        return start;
    }

    public Location getArrLoc() {
        return target;
    }

    public Location[] getViaLocs() {
        return vias;
    }

    public int getPeriod() {
        return minutes;
    }

    public TalnolorDateTime getDateTime() {
        return date;
    }

    /**
     * A value of this request: with option true the option value of key, else its extra value;
     * null when it is not set.
     */
    public Object getParam(String key, boolean option) {
        if (option) {
            return optionValues.get(key);
        }
        return extras != null ? extras.get(key) : null;
    }

    /**
     * Sets a value of this request: with option true the option key (as chosen by the user), else
     * the extra value key.
     */
    public void setParam(String key, Object value, boolean option) {
        if (option) {
            setOption(key, value, true);
        } else {
            if (extras == null) {
                extras = new java.util.HashMap<>();
            }
            extras.put(key, String.valueOf(value));
        }
    }

    /**
     * Sets the option key to value, as setOption does.
     */
    public void putFlag(String key, Object value, boolean byUser) {
        setOption(key, value, byUser);
    }
}
