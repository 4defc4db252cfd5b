package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;

import java.util.Date;

/**
 * Converts data objects to stored strings or longs and back. A null input always gives a null
 * result, in both directions.
 */
public class AboConverters {
	
	public static String locationToString(Location loc) {
		return loc == null ? null : loc.getLocationAsString();
	}
	
	public static Location locationFromString(String loc) {
		return loc == null ? null : Location.createLocation(loc);
	}
	
	public static String connectionToString(Connection connection) {
		return connection == null ? null : JsonSerializers.connectionToJson(connection);
	}
	
	public static Connection connectionFromString(String connection) {
		return connection == null ? null : JsonSerializers.parseConnection(connection);
	}
	
	public static String connectionRequestParamsToString(RequestParams connectionRequestParams) {
		return connectionRequestParams == null ? null : connectionRequestParams.serialize();
	}

	public static RequestParams connectionRequestParamsFromString(String requestParams) {
		return requestParams == null ? null : RequestParams.deserialize(RequestParams.class, requestParams);
	}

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
     * Works in epoch milliseconds. For example, 1000 gives a Date one second after the epoch.
     */
    public static Date dateFromTimestamp(Long value) {
	    return value == null ? null : new Date(value);
    }

    public static Long dateToTimestamp(Date value) {
        return value == null ? null : value.getTime();
    }

    /**
     * Writes the journey as a JSON object with short keys such as cls, op, stats, freq and
     * allstops. journeyFromString wraps the parsed object in a JourneyWrapper.
     */
    public String journeyToString(Journey journey) {
        if (journey == null) {
            return null;
        }
        JsonMapper mapper = JsonSerializers.getJsonMapper();
        ObjectValue json = new ObjectValue();
        AppHelpers.addProperty(json, "name", journey.getName());
        AppHelpers.addProperty(json, "id", journey.getId());
        AppHelpers.addProperty(json, "nameS", journey.getShortName());
        AppHelpers.addProperty(json, "cat", journey.getCategory());
        AppHelpers.addProperty(json, "nr", journey.getJourneyNumber());
        AppHelpers.addProperty(json, "lineId", journey.getLineId());
        AppHelpers.addProperty(json, "line", journey.getLineNumber());
        StateValue productClass = json.toPrimitive(journey.getProductClass());
        json.members.put("cls", productClass);
        StateValue icon = mapper.toTree(journey.getIcon(), IconInfo.class);
        // The style, problemState, overviewStyle and detailStyle keys are always written, as JSON
        // null when mapping gives nothing. The op, stats, handle, freq and allstops keys are left
        // out when the journey has none.
        json.members.put("style", icon == null ? NullValue.INSTANCE : icon);
        AppHelpers.addProperty(json, "admin", journey.getAdminCode());
        if (journey.getOperator() != null) {
            StateValue operator = mapper.toTree(journey.getOperator(), OperatorInfo.class);
            json.members.put("op", operator == null ? NullValue.INSTANCE : operator);
        }
        if (journey.getStatistics() != null) {
            StateValue statistics = mapper.toTree(journey.getStatistics(), StatisticsInfo.class);
            json.members.put("stats", statistics == null ? NullValue.INSTANCE : statistics);
        }
        AppHelpers.addProperty(json, "lineRC", journey.getLineNumberFromContext());
        StateValue problemState = mapper.toTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class);
        json.members.put("problemState", problemState == null ? NullValue.INSTANCE : problemState);
        AppHelpers.addProperty(json, "org", journey.getOrigin());
        AppHelpers.addProperty(json, "dest", journey.getDestination());
        StateValue overviewStyle = mapper.toTree(journey.getOverviewStyle(), StyleInfo.class);
        json.members.put("overviewStyle", overviewStyle == null ? NullValue.INSTANCE : overviewStyle);
        StateValue detailStyle = mapper.toTree(journey.getDetailStyle(), StyleInfo.class);
        json.members.put("detailStyle", detailStyle == null ? NullValue.INSTANCE : detailStyle);
        if (journey.getHandle() != null) {
            StateValue handle = mapper.toTree(journey.getHandle(), JourneyHandle.class);
            json.members.put("handle", handle == null ? NullValue.INSTANCE : handle);
        }
        if (journey.getFrequency() != null) {
            StateValue frequency = mapper.toTree(journey.getFrequency(), FrequencyInfo.class);
            json.members.put("freq", frequency == null ? NullValue.INSTANCE : frequency);
        }
        if (journey.getAllStops() != null) {
            StateValue stops = new StopListSerializer(journey.getAllStops()).json;
            json.members.put("allstops", stops == null ? NullValue.INSTANCE : stops);
        }
        return json.toString();
    }

    public static Journey journeyFromString(String journey) {
		if (journey == null) {
			return null;
		}
	    StateValue data = new GsonHelper().parse(journey);
		return new JourneyWrapper(data.asObject());
    }

}
