package talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

import java.util.Arrays;
import java.util.Map;

/**
 * The parameters of a connection search: start, target, vias (each with a stay in minutes),
 * locations to avoid (anti-vias), the time and the option values.
 */
public class RequestParams extends RequestParams2 {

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

    public RequestParams(Location start, Location target, TalnolorDateTime date) {
        super();
        this.start = start;
        this.target = target;
        this.date = date;
        this.vias = new Location[viaSlots()];
        this.viaDurations = new int[vias.length];
        this.antiVias = new Location[antiViaSlots()];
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

    @Override
    public String buildQueryString(int exportType) {
        StringBuilder sb = new StringBuilder(1024);
        // "type" comes first, so parse knows the class before reading the rest.
        appendInt(sb, "type", TYPE_CONNECTION);
        String base = super.buildQueryString(exportType);
        if (!base.isEmpty()) {
            sb.append('&').append(base);
        }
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
}
