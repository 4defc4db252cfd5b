/*
 * Request parameters for a train position query. buildQueryString writes the type, the base class
 * parameters and then every field in a fixed order, and the Map constructor reads the same keys
 * back, so the two must stay in step when a field is added. Booleans travel as 1 or 0 and the
 * journey and connection filters as JSON, while the stop location lives in the base field start.
 */
package talnolor;

import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.proguard.Keep;

import java.util.Map;

public class TrainPositionRequest extends AbstractRequestParams
{
    /**
     * Written as lat1/lon1 for the lower-left and lat2/lon2 for the upper-right corner, using the
     * E6 values its getters return.
     */
    public GeoRect boundingBox;
    public int interval;
    public int intervalStep;
    public int maxTrains;
    public boolean rtOnly;
    public TalnolorDataTypes.ZugPosMode zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;
    public int radius;
    public String uicFilter;
    public boolean ignoreDate;
    public boolean ignoreTime;
    public Journey journeyFiltered;
    public Connection connectionFiltered;
    public String stationFilter;
    public String trainName;


    public TrainPositionRequest() {
    }


    @Override
    public int getRequestType() {
        return TYPE_TRAIN_POSITION;
    }


    @Override
    public String buildQueryString(int exportType) {
        // 2048 is only the starting capacity; the builder grows for longer strings such as the
        // JSON filters.
        StringBuilder sb = new StringBuilder(2048);
        appendInt(sb, "type", TYPE_TRAIN_POSITION);
        sb.append(super.buildQueryString(exportType));

        // The box is written as all four corners or not at all, matching the all-or-none check
        // when reading.
        if (boundingBox != null) {
            appendInt(sb, "boundingBox.lat1", boundingBox.getLowerLatitudeE6());
            appendInt(sb, "boundingBox.lon1", boundingBox.getLeftLongitudeE6());
            appendInt(sb, "boundingBox.lat2", boundingBox.getUpperLatitudeE6());
            appendInt(sb, "boundingBox.lon2", boundingBox.getRightLongitudeE6());
        }
        appendInt(sb, "interval", interval);
        appendInt(sb, "intervalStep", intervalStep);
        appendInt(sb, "maxTrains", maxTrains);
        // rtOnly true gives rtOnly=1; reading accepts only the exact string 1 as true.
        appendString(sb, "rtOnly", rtOnly ? "1" : "0");
        appendString(sb, "zugposmode", zugPosMode.name());
        appendInt(sb, "radius", radius);
        appendString(sb, "uicFilter", uicFilter);
        appendString(sb, "ignoreDate", ignoreDate ? "1" : "0");
        appendString(sb, "ignoreTime", ignoreTime ? "1" : "0");
        // Filters are serialized to JSON only when set; absent keys leave the fields null on read.
        if (journeyFiltered != null) {
            appendString(sb, "journeyFiltered", JsonSerializers.journeyToJson(journeyFiltered));
        }
        if (connectionFiltered != null) {
            appendString(sb, "connectionFiltered", JsonSerializers.connectionToJson(connectionFiltered));
        }
        appendString(sb, "stationFilter", stationFilter);
        appendString(sb, "trainName", trainName);

        return sb.toString();
    }


    /*
    Map must be filled with the request parameters that were put into buildQueryString
     */
    @Keep
    public TrainPositionRequest(Map<String, String> params) {
        // Base class parameters are read first, as buildQueryString writes them before the fields
        // here.
        super.readParams(params);

        // Any missing corner drops the whole box and leaves boundingBox null.
        if (params.get("boundingBox.lon1") != null && params.get("boundingBox.lat1") != null
                && params.get("boundingBox.lon2") != null && params.get("boundingBox.lat2") != null) {
            // Arguments go in lat1, lon1, lat2, lon2 order, matching lower latitude, left
            // longitude, upper latitude and right longitude when written; a non-numeric value
            // throws NumberFormatException.
            boundingBox = new GeoRect(Integer.parseInt(params.get("boundingBox.lat1")),
                    Integer.parseInt(params.get("boundingBox.lon1")), Integer.parseInt(params.get("boundingBox.lat2")),
                    Integer.parseInt(params.get("boundingBox.lon2")));
        }
        if (params.get("interval") != null) {
            interval = Integer.parseInt(params.get("interval"));
        }
        if (params.get("intervalStep") != null) {
            intervalStep = Integer.parseInt(params.get("intervalStep"));
        }
        if (params.get("maxTrains") != null) {
            maxTrains = Integer.parseInt(params.get("maxTrains"));
        }
        // A missing or unexpected value reads as false, never as an error.
        rtOnly = "1".equals(params.get("rtOnly"));
        if (params.get("zugposmode") != null) {
            // An unknown name makes valueOf throw IllegalArgumentException.
            zugPosMode = TalnolorDataTypes.ZugPosMode.valueOf(params.get("zugposmode"));
        }
        if (params.get("radius") != null) {
            radius = Integer.parseInt(params.get("radius"));
        }
        uicFilter = params.get("uicFilter");
        ignoreDate = "1".equals(params.get("ignoreDate"));
        ignoreTime = "1".equals(params.get("ignoreTime"));

        if (params.get("journeyFiltered") != null) {
            journeyFiltered = JsonSerializers.parseJourney(params.get("journeyFiltered"));
        }
        if (params.get("connectionFiltered") != null) {
            connectionFiltered = JsonSerializers.parseConnection(params.get("connectionFiltered"));
        }
        stationFilter = params.get("stationFilter");
        trainName = params.get("trainName");
    }


    /**
     * The stop the searched train calls at: the request's start location.
     */
    public Location getStopLocation() {
        return start;
    }

    public void setStopLocation(Location stopLocation) {
        this.start = stopLocation;
    }

    /**
     * The date and time the train runs at, null for now.
     */
    public TalnolorDateTime getDateTime() {
        return date;
    }

    public void setDateTime(TalnolorDateTime dateTime) {
        // The one-argument form marks the date as set by the user.
        setDate(dateTime, true);
    }

    public void setDateTime(TalnolorDateTime dateTime, boolean byUser) {
        setDate(dateTime, byUser);
    }

    /**
     * The UIC country filter the search is limited to, null for none.
     */
    public String getCountryFilter() {
        return uicFilter;
    }

    public void setCountryFilter(String countryFilter) {
        this.uicFilter = countryFilter;
    }

    /**
     * The products to search with, one 0/1 flag per product class, lowest class first; null for
     * all products.
     */
    public void setProducts(String products) {
        setOption("products", products, false);
    }

    @Override
    public String getTrainName() {
        // A null trainName falls back to the base class value.
        if (trainName == null) {
            return super.getTrainName();
        }
        else {
            return trainName;
        }
    }


    @Override
    public Map<String, Location> getLocations() {
        Map<String, Location> locations = super.getLocations();
        // start is added under the key start only when set, on top of the base class map.
        if (start != null) {
            locations.put("start", start);
        }
        return locations;
    }
}
