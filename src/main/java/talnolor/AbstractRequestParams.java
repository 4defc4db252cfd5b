package talnolor;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.request.connection.IRTariffRequestParams;
import de.talnolor.data.request.connection.TravellerProfile;
import de.talnolor.data.request.connection.TravellerType;
import de.talnolor.data.request.options.model.RequestOptionMap;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a request (connection, train position...): a start location, a time (null
 * means now) and the values of request options.
 * <p>
 * Parameters are stored as a query string ("key=value&amp;..."), which buildQueryString writes
 * and the subclass's Map constructor reads back. Its "type" value names the subclass:
 * {@link #TYPE_CONNECTION}, {@link #TYPE_TRAIN_POSITION} or {@link #TYPE_STATION_TABLE}.
 */
public abstract class AbstractRequestParams {

    public static final int TYPE_CONNECTION = 1;
    public static final int TYPE_TRAIN_POSITION = 2;
    public static final int TYPE_STATION_TABLE = 3;

    private static final String OPTION_PREFIX = "opt.";

    public Location start;

    /**
     * The requested time; null for now.
     */
    public TalnolorDateTime date;

    /**
     * Values of request options by option key: Boolean, Integer or String.
     */
    public final Map<String, Object> optionValues = new HashMap<>();

    /**
     * A reference the server gave for the start (e.g. of a journey's stop), or null.
     */
    public String startReference;

    /**
     * The travellers of the request (counts by type, wheelchairs, bike carriage).
     */
    public IRTariffRequestParams tariffRequestParams = defaultRequestParams();

    protected AbstractRequestParams() {
    }

    /**
     * The travellers a new request starts with: one adult.
     */
    public IRTariffRequestParams defaultRequestParams() {
        IRTariffRequestParams params = new IRTariffRequestParams();
        params.getTravellerProfileList().add(new TravellerProfile(TravellerType.ADULT, false, false));
        return params;
    }

    /**
     * The configured request options (definitions by option key) the option values belong to.
     */
    public RequestOptionMap getOptions() {
        Object options = MainConfig.instance != null ? MainConfig.instance.getConnectionRequestOptions() : null;
        return options instanceof RequestOptionMap ? (RequestOptionMap) options : null;
    }

    /**
     * The products to search with as the "products" option holds them; null when none is set.
     */
    public String getProducts() {
        Object products = optionValues.get("products");
        return products == null ? null : products.toString();
    }

    public void setProducts(String products) {
        setOption("products", products, false);
    }

    public String getProductSet() {
        return getProducts();
    }

    public void setProductSet(String productSet) {
        setProducts(productSet);
    }

    /**
     * The start under the names other parts use.
     */
    public Location getStartLocation() {
        return start;
    }

    public void setStartLocation(Location start) {
        this.start = start;
    }

    public Location getOrigin() {
        return start;
    }

    public void setOrigin(Location start) {
        this.start = start;
    }

    /**
     * The requested time under the names other parts use; null for now.
     */
    public TalnolorDateTime getTimeRequest() {
        return date;
    }

    public void setTimeRequest(TalnolorDateTime date) {
        setDate(date, false);
    }

    public TalnolorDateTime getRequestTime() {
        return date;
    }

    public void setRequestTime(TalnolorDateTime date, boolean byUser) {
        setDate(date, byUser);
    }

    public void changeRequestTime(TalnolorDateTime date, boolean byUser) {
        setDate(date, byUser);
    }

    public TalnolorDateTime getTime() {
        return date;
    }

    public void setTime(TalnolorDateTime date, boolean byUser) {
        setDate(date, byUser);
    }

    /**
     * Copies the start, time and option values of other.
     */
    protected AbstractRequestParams(AbstractRequestParams other) {
        this.start = other.start;
        this.date = other.date == null ? null : new TalnolorDateTime(other.date);
        this.optionValues.putAll(other.optionValues);
        // The travellers are copied too, so changing the copy leaves other as it was.
        IRTariffRequestParams travellers = new IRTariffRequestParams();
        travellers.setBikeCarriage(other.tariffRequestParams.getBikeCarriage());
        for (TravellerProfile p : other.tariffRequestParams.getTravellerProfileList()) {
            travellers.getTravellerProfileList().add(new TravellerProfile(p.getTravellerType(), p.getHasValidTicket(), p.getHasWheelchair()));
        }
        this.tariffRequestParams = travellers;
    }

    /**
     * The kind of the request as the configuration names it; 0 unless a subclass says otherwise.
     */
    public int getRequestType() {
        return 0;
    }

    /**
     * The name of the train searched for; null here.
     */
    public String getTrainName() {
        return null;
    }

    /**
     * The request's locations by role; empty here, subclasses add theirs.
     */
    public Map<String, Location> getLocations() {
        return new LinkedHashMap<>();
    }

    /**
     * Sets the requested time (null for now). byUser tells whether the user chose it.
     */
    public void setDate(TalnolorDateTime date, boolean byUser) {
        this.date = date;
    }

    public Object getOptionValue(String key) {
        return optionValues.get(key);
    }

    /**
     * Sets an option value (Boolean, Integer or String); null removes it. byUser tells whether the
     * user chose it.
     */
    public void setOption(String key, Object value, boolean byUser) {
        if (value == null) {
            optionValues.remove(key);
        } else {
            optionValues.put(key, value);
        }
    }

    public void setIntOption(String key, int value, boolean byUser) {
        setOption(key, value, byUser);
    }

    /**
     * The parameters as query string, each pair after an '&', so that a subclass appends it to its
     * own pairs. exportType 0 writes everything.
     */
    public String buildQueryString(int exportType) {
        StringBuilder sb = new StringBuilder();
        if (start != null) {
            appendString(sb, "start", start.getLocationAsString());
        }
        if (date != null) {
            appendString(sb, "date", date.formatIso(true));
        }
        for (Map.Entry<String, Object> option : optionValues.entrySet()) {
            Object value = option.getValue();
            String encoded;
            if (value instanceof Boolean) {
                encoded = "b:" + value;
            } else if (value instanceof Integer) {
                encoded = "i:" + value;
            } else {
                encoded = "s:" + value;
            }
            appendString(sb, OPTION_PREFIX + option.getKey(), encoded);
        }
        // The travellers, each "type:valid ticket:wheelchair", e.g. "ADULT:false:false,CHILD:false:false".
        StringBuilder travellers = new StringBuilder();
        for (TravellerProfile p : tariffRequestParams.getTravellerProfileList()) {
            travellers.append(travellers.length() > 0 ? "," : "").append(p.getTravellerType()).append(':')
                    .append(p.getHasValidTicket()).append(':').append(p.getHasWheelchair());
        }
        appendString(sb, "travellers", travellers.toString());
        return "&" + sb;
    }

    /**
     * Reads what buildQueryString wrote; absent keys keep their values.
     */
    protected void readParams(Map<String, String> params) {
        if (params.get("start") != null) {
            start = Location.createLocation(params.get("start"));
        }
        if (params.get("date") != null) {
            date = TalnolorDateTime.parse(params.get("date"));
        }
        String travellers = params.get("travellers");
        if (travellers != null) {
            tariffRequestParams = new IRTariffRequestParams();
            for (String traveller : travellers.isEmpty() ? new String[0] : travellers.split(",")) {
                String[] values = traveller.split(":");
                tariffRequestParams.getTravellerProfileList().add(new TravellerProfile(TravellerType.valueOf(values[0]),
                        Boolean.parseBoolean(values[1]), Boolean.parseBoolean(values[2])));
            }
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (!key.startsWith(OPTION_PREFIX) || value == null || value.length() < 2) {
                continue;
            }
            String optionKey = key.substring(OPTION_PREFIX.length());
            String raw = value.substring(2);
            switch (value.charAt(0)) {
                case 'b':
                    optionValues.put(optionKey, Boolean.parseBoolean(raw));
                    break;
                case 'i':
                    optionValues.put(optionKey, Integer.parseInt(raw));
                    break;
                default:
                    optionValues.put(optionKey, raw);
                    break;
            }
        }
    }

    /**
     * The stored form, read back by parse and deserialize.
     */
    public String serialize() {
        return buildQueryString(0);
    }

    /**
     * The stored form of the parts that exportType does not leave out.
     */
    public String serialize(int exportType) {
        return buildQueryString(exportType);
    }

    /**
     * The stored form, as persisted with the other request data.
     */
    public String toJson() {
        return serialize();
    }

    /**
     * The stored form if it has at most maxLength characters, else the form without option values.
     */
    public String toJsonLimited(int maxLength) {
        String full = serialize();
        if (full.length() <= maxLength) {
            return full;
        }
        Map<String, Object> options = new HashMap<>(optionValues);
        optionValues.clear();
        try {
            return serialize();
        } finally {
            optionValues.putAll(options);
        }
    }

    @Override
    public String toString() {
        return serialize();
    }

    protected static void appendInt(StringBuilder sb, String key, int value) {
        appendString(sb, key, String.valueOf(value));
    }

    /**
     * Null values are left out.
     */
    protected static void appendString(StringBuilder sb, String key, String value) {
        if (value == null) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(encode(key)).append('=').append(encode(value));
    }

    /**
     * The parameters of a stored form, in their order.
     */
    public static Map<String, String> readQueryString(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(decode(pair), "");
            } else {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /**
     * Reads a stored form as the given class, through its Map constructor. Null for null or empty
     * text.
     */
    public static <T extends AbstractRequestParams> T deserialize(Class<T> type, String serialized) {
        if (serialized == null || serialized.isEmpty()) {
            return null;
        }
        try {
            Constructor<T> constructor = type.getConstructor(Map.class);
            return constructor.newInstance(readQueryString(serialized));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot read " + type.getName(), e);
        }
    }

    /**
     * Reads a stored form as the class its "type" names. Null for null or empty text, an unknown
     * type or unreadable content.
     */
    public static AbstractRequestParams parse(String serialized) {
        if (serialized == null || serialized.isEmpty()) {
            return null;
        }
        Map<String, String> params = readQueryString(serialized);
        try {
            switch (Integer.parseInt(params.get("type"))) {
                case TYPE_CONNECTION:
                    return new RequestParams(params);
                case TYPE_TRAIN_POSITION:
                    // Looked up by name, so these parameters do not depend on the train search.
                    return deserialize(Class.forName("talnolor.TrainPositionRequest").asSubclass(AbstractRequestParams.class), serialized);
                case TYPE_STATION_TABLE:
                    return deserialize(Class.forName("talnolor.StationTableParams").asSubclass(AbstractRequestParams.class), serialized);
                default:
                    return null;
            }
        } catch (RuntimeException | ClassNotFoundException e) {
            return null;
        }
    }

    public static AbstractRequestParams fromString(String serialized) {
        return parse(serialized);
    }

    /**
     * The stored form written anew, or null when it cannot be read.
     */
    public static String normalize(String serialized) {
        AbstractRequestParams params = parse(serialized);
        return params == null ? null : params.serialize();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
