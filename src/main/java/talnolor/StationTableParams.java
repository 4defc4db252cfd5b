package talnolor;

import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;

import java.util.Map;

/**
 * The parameters of a station table (departure or arrival board) request: the station, the time
 * (null means now), the direction, departures or arrivals, and the option values. A journey may be
 * given to show the board of one journey's stop; a QR code may stand for the station.
 */
public class StationTableParams extends AbstractRequestParams {

    /**
     * The value of "type" in the stored form.
     */
    public static final int TYPE_STATION_TABLE = 3;

    private boolean departure = true;

    /**
     * Only trains towards one of these locations are shown; null for all directions.
     */
    public Location[] directions;

    /**
     * The journey whose departures are requested, or null.
     */
    public Journey journey;

    /**
     * The journey's stop at the station when the board is requested for a journey, or null.
     */
    public Stop stop;

    /**
     * A scanned QR code that names the station, or null.
     */
    public String qrCode;

    public StationTableParams() {
        super();
    }

    public StationTableParams(Location station, TalnolorDateTime date, boolean isDeparture) {
        super();
        this.start = station;
        this.date = date;
        this.departure = isDeparture;
    }

    /**
     * A copy; the direction array is copied, the locations and the journey are shared.
     */
    public StationTableParams(StationTableParams other) {
        super(other);
        this.departure = other.departure;
        this.directions = other.directions == null ? null : other.directions.clone();
        this.journey = other.journey;
        this.stop = other.stop;
        this.qrCode = other.qrCode;
    }

    /**
     * Reads what buildQueryString wrote.
     */
    public StationTableParams(Map<String, String> params) {
        this();
        readParams(params);
        if (params.get("departure") != null) {
            departure = Boolean.parseBoolean(params.get("departure"));
        }
        if (params.get("direction") != null) {
            directions = new Location[]{Location.createLocation(params.get("direction"))};
        }
        qrCode = params.get("qrCode");
    }

    public Location getStation() {
        return start;
    }

    public void setStation(Location station) {
        this.start = station;
    }

    /**
     * The station, under the name the screens use.
     */
    public Location getLocation() {
        return start;
    }

    public void setLocation(Location location) {
        this.start = location;
    }

    /**
     * The stop the journey departs from at the station, or null.
     */
    public Stop getDepartureStop() {
        return stop;
    }

    public boolean isDeparture() {
        return departure;
    }

    public void setDeparture(boolean departure) {
        this.departure = departure;
    }

    public void setIsDeparture(boolean departure) {
        this.departure = departure;
    }

    /**
     * Sets the requested time (null for now). byUser tells whether the user chose it.
     */
    public void setRequestTime(TalnolorDateTime time, boolean byUser) {
        setDate(time, byUser);
    }

    @Override
    public int getRequestType() {
        return TYPE_STATION_TABLE;
    }

    @Override
    public Map<String, Location> getLocations() {
        Map<String, Location> locations = super.getLocations();
        if (start != null) {
            locations.put("start", start);
        }
        if (directions != null && directions.length > 0 && directions[0] != null) {
            locations.put("direction", directions[0]);
        }
        return locations;
    }

    @Override
    public String buildQueryString(int exportType) {
        StringBuilder sb = new StringBuilder(256);
        // "type" comes first, so parse knows the class before reading the rest.
        appendInt(sb, "type", TYPE_STATION_TABLE);
        sb.append(super.buildQueryString(exportType));
        appendString(sb, "departure", String.valueOf(departure));
        if (directions != null && directions.length > 0 && directions[0] != null) {
            appendString(sb, "direction", directions[0].getLocationAsString());
        }
        appendString(sb, "qrCode", qrCode);
        return sb.toString();
    }
}
