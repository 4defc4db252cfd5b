/*
 * Converts app values to and from storable forms. Locations become their string form, connections
 * and journeys become JSON text, request parameters use their own serialize/deserialize pair, and
 * date-time values and Dates become epoch-millisecond Longs. Each pair passes null straight
 * through, so a missing value stays null in both directions. The methods share no state, and all
 * are static except journeyToString. journeyToString writes a JSON object with short keys, and
 * journeyFromString wraps that same text in a JsonJourney.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Date;

public class AboConverters {
	
	/**
	 * The location produces its own string, and locationFromString rebuilds it through
	 * Location.createLocation.
	 */
	public static String locationToString(Location loc) {
		return loc == null ? null : loc.getLocationAsString();
	}
	
	public static Location locationFromString(String loc) {
		return loc == null ? null : Location.createLocation(loc);
	}
	
	/**
	 * Connections are written to JSON text by JsonSerializers and read back by its
	 * parseConnection.
	 */
	public static String connectionToString(Connection connection) {
		return connection == null ? null : JsonSerializers.connectionToJson(connection);
	}
	
	public static Connection connectionFromString(String connection) {
		return connection == null ? null : JsonSerializers.parseConnection(connection);
	}
	
	public static String connectionRequestParamsToString(RequestParams connectionRequestParams) {
		return connectionRequestParams == null ? null : connectionRequestParams.serialize();
	}

	/**
	 * Deserializing needs the target class, here RequestParams itself, passed along with the text.
	 */
	public static RequestParams connectionRequestParamsFromString(String requestParams) {
		return requestParams == null ? null : RequestParams.deserialize(RequestParams.class, requestParams);
	}

    /**
     * A non-null value becomes a new TalnolorDateTime holding it as epoch milliseconds, so 0
     * yields the epoch instant.
     */
    public static TalnolorDateTime myCalendarFromTimestamp(Long value) {
	    TalnolorDateTime calendar = null;
	    if (value != null) {
	        calendar = new TalnolorDateTime();
            // A round trip through myCalendarToTimestamp keeps only the millis.
            calendar.mutableDateTime.setMillis(value);
        }
        return calendar;
    }

    public static Long myCalendarToTimestamp(TalnolorDateTime calendar) {
        return calendar == null ? null : calendar.mutableDateTime.getMillis();
    }

    /**
     * Uses the same millisecond convention as the calendar pair: 1000L becomes a Date one second
     * after the epoch, and dateToTimestamp gives 1000L back.
     */
    public static Date dateFromTimestamp(Long value) {
	    return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date value) {
        return value == null ? null : value.getTime();
    }

    /**
     * Operator, statistics, handle, frequency and stops are left out entirely when the journey has
     * none. Style, problem state and both draw styles are always written, as JSON null when no
     * tree results.
     */
    public String journeyToString(Journey journey) {
        if (journey == null) {
            return null;
        }
        Gson mapper = JsonSerializers.getGson();
        JsonObject json = new JsonObject();
        AppHelpers.putString(json, "name", journey.getName());
        AppHelpers.putString(json, "id", journey.getId());
        AppHelpers.putString(json, "nameS", journey.getShortName());
        AppHelpers.putString(json, "cat", journey.getCategory());
        AppHelpers.putString(json, "nr", journey.getJourneyNumber());
        AppHelpers.putString(json, "lineId", journey.getLineId());
        AppHelpers.putString(json, "line", journey.getLineNumber());
        JsonElement productClass = new JsonPrimitive(journey.getProductClass());
        json.add("cls", productClass);
        JsonElement icon = mapper.toJsonTree(journey.getIcon(), StyledProductIcon.class);
        json.add("style", icon == null ? JsonNull.INSTANCE : icon);
        AppHelpers.putString(json, "admin", journey.getAdminCode());
        if (journey.getOperator() != null) {
            JsonElement operator = mapper.toJsonTree(journey.getOperator(), Named.class);
            json.add("op", operator == null ? JsonNull.INSTANCE : operator);
        }
        if (journey.getStatistics() != null) {
            JsonElement statistics = mapper.toJsonTree(journey.getStatistics(), ProductStatus.class);
            json.add("stats", statistics == null ? JsonNull.INSTANCE : statistics);
        }
        AppHelpers.putString(json, "lineRC", journey.getLineNumberFromContext());
        JsonElement problemState = mapper.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class);
        json.add("problemState", problemState == null ? JsonNull.INSTANCE : problemState);
        AppHelpers.putString(json, "org", journey.getOrigin());
        AppHelpers.putString(json, "dest", journey.getDestination());
        JsonElement overviewStyle = mapper.toJsonTree(journey.getOverviewStyle(), DrawStyle.class);
        json.add("overviewStyle", overviewStyle == null ? JsonNull.INSTANCE : overviewStyle);
        JsonElement detailStyle = mapper.toJsonTree(journey.getDetailStyle(), DrawStyle.class);
        json.add("detailStyle", detailStyle == null ? JsonNull.INSTANCE : detailStyle);
        if (journey.getHandle() != null) {
            JsonElement handle = mapper.toJsonTree(journey.getHandle(), JourneyHandle.class);
            json.add("handle", handle == null ? JsonNull.INSTANCE : handle);
        }
        if (journey.getFrequency() != null) {
            JsonElement frequency = mapper.toJsonTree(journey.getFrequency(), Frequency.class);
            json.add("freq", frequency == null ? JsonNull.INSTANCE : frequency);
        }
        if (journey.getAllStops() != null) {
            // Stops are converted through JourneyWrapper, whose tree field holds their JSON form.
            JsonElement stops = new JourneyWrapper(journey.getAllStops()).tree;
            json.add("allstops", stops == null ? JsonNull.INSTANCE : stops);
        }
        return json.toString();
    }

    public static Journey journeyFromString(String journey) {
		if (journey == null) {
			return null;
		}
	    // Gson throws on malformed text, and getAsJsonObject throws when the top level is not an
	    // object, so the input must have the shape journeyToString writes.
	    JsonElement data = new JsonParser().parse(journey);
		return new JsonJourney(data.getAsJsonObject());
    }

}
