/*
 * Implements a stop backed entirely by a Gson JsonObject. It can wrap existing JSON or be built by
 * serializing another Stop. Every getter reads straight from the shared json object on each call,
 * so nothing is cached. Complex values are deserialized again on each read. The short keys written
 * by the copy constructor are the same ones the getters read, so the two must stay in sync.
 */
package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonStop implements Stop {

    /**
     * Captures the generic type, so the attribute list round-trips with its element type intact.
     */
    public static final Type attributesType = new TypeToken<JourneyPropertyList<JourneyAttribute>>() {
    }.getType();
    public final Gson gson = JsonSerializers.getGson();
    public final JsonObject json;

    /**
     * Wraps the object as-is, without copying it. Later changes to it show through the getters.
     */
    public JsonStop(JsonObject json) {
        this.json = json;
    }

    public JsonStop(Stop stop) {
        this.json = new JsonObject();
        // Location and attributes are always stored, using JsonNull when absent. Platforms are
        // added only when serialization yields an element.
        JsonElement locJson = gson.toJsonTree(stop.getLocation(), Location.class);
        if (locJson == null) {
            locJson = JsonNull.INSTANCE;
        }
        this.json.add("loc", locJson);
        JsonElement depPlJson = gson.toJsonTree(stop.getDeparturePlatform(), Platform.class);
        if (depPlJson != null) {
            this.json.add("depPl", depPlJson);
        }
        JsonElement arrPlJson = gson.toJsonTree(stop.getArrivalPlatform(), Platform.class);
        if (arrPlJson != null) {
            this.json.add("arrPl", arrPlJson);
        }
        JsonUtils.putBoolean(this.json, "depPlCh", stop.hasDeparturePlatformChange());
        JsonUtils.putBoolean(this.json, "arrPlCh", stop.hasArrivalPlatformChange());
        // These times are stored unconditionally as numbers. This is why getArrivalTime and
        // getDepartureTime can read them directly, without a fallback.
        JsonElement depTimeJson = new JsonPrimitive(stop.getArrivalTime());
        this.json.add("arrTime", depTimeJson);
        JsonElement arrTimeJson = new JsonPrimitive(stop.getDepartureTime());
        this.json.add("depTime", arrTimeJson);
        JsonElement depTzOffsetJson = new JsonPrimitive(stop.getDepartureTimeZoneOffset());
        this.json.add("depTimezoneOffset", depTzOffsetJson);
        JsonElement arrTzOffsetJson = new JsonPrimitive(stop.getArrivalTimeZoneOffset());
        this.json.add("arrTimezoneOffset", arrTzOffsetJson);
        JsonElement arrRTJson = new JsonPrimitive(stop.getRtArrivalTime());
        this.json.add("arrRT", arrRTJson);
        JsonElement depRTJson = new JsonPrimitive(stop.getRtDepartureTime());
        this.json.add("depRT", depRTJson);
        JsonUtils.putBoolean(this.json, "arrApprDel", stop.hasArrivalApproxDelay());
        JsonUtils.putBoolean(this.json, "depApprDel", stop.hasDepartureApproxDelay());
        JsonElement attrJson = gson.toJsonTree(stop.getAttributes(), attributesType);
        if (attrJson == null) {
            attrJson = JsonNull.INSTANCE;
        }
        this.json.add("attr", attrJson);
        JsonUtils.putBoolean(this.json, "depCancel", stop.isDepartureCanceled());
        JsonUtils.putBoolean(this.json, "arrCancel", stop.isArrivalCanceled());
        JsonUtils.putBoolean(this.json, "addStop", stop.isAdditionalStop());
        JsonUtils.putBoolean(this.json, "arrHideTime", stop.isArrivalHideTime());
        JsonUtils.putBoolean(this.json, "depHideTime", stop.isDepartureHideTime());

        JsonArray msgJsonArray = new JsonArray();
        // The array is attached first and then filled in place. Message i is stored at index i,
        // matching getMessage(i).
        this.json.add("msg", msgJsonArray);
        for (int i = 0; i < stop.getMessageCount(); i++) {
            msgJsonArray.add(gson.toJsonTree(stop.getMessage(i), Message.class));
        }
    }

    @Override
    public Platform getArrivalPlatform() {
        return getPlatform("arrPl");
    }

    @Override
    public int getArrivalDelayColor() {
        // Delay colors are not part of the JSON and always report 0.
        return 0;
    }

    @Override
    public int getArrivalTime() {
        // Requires the arrTime key to hold a primitive. The copy constructor always writes it.
        return json.getAsJsonPrimitive("arrTime").getAsInt();
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        // Passes 0 as the fallback for a stop without a stored offset.
        return JsonUtils.getIntOr(json, "arrTimezoneOffset", 0);
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        // Deserialized anew on every call, so callers get a fresh list each time.
        return (JourneyPropertyList<JourneyAttribute>) gson.fromJson(json.get("attr"), attributesType);
    }

    @Override
    public Platform getDeparturePlatform() {
        return getPlatform("depPl");
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public int getDepartureTime() {
        return json.getAsJsonPrimitive("depTime").getAsInt();
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return JsonUtils.getIntOr(json, "depTimezoneOffset", 0);
    }

    @Override
    public Location getIndoorStart() {
        // Indoor locations are not stored, so both indoor getters always return null.
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public Location getLocation() {
        return gson.fromJson(json.get("loc"), Location.class);
    }

    @Override
    public Message getMessage(int index) {
        // The index must be below getMessageCount(), or the array access fails.
        return gson.fromJson(json.getAsJsonArray("msg").get(index), Message.class);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public int getRtArrivalTime() {
        // Passes -1 as the fallback when no real-time arrival is stored. getRtDepartureTime does
        // the same.
        return JsonUtils.getIntOr(json, "arrRT", -1);
    }

    @Override
    public int getRtDepartureTime() {
        return JsonUtils.getIntOr(json, "depRT", -1);
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return JsonUtils.isTrue(json, "arrApprDel");
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return JsonUtils.isTrue(json, "arrPlCh");
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return JsonUtils.isTrue(json, "depApprDel");
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return JsonUtils.isTrue(json, "depPlCh");
    }

    @Override
    public boolean isAdditionalStop() {
        return JsonUtils.isTrue(json, "addStop");
    }

    @Override
    public boolean isArrivalCanceled() {
        return JsonUtils.isTrue(json, "arrCancel");
    }

    @Override
    public boolean isArrivalHideTime() {
        return JsonUtils.isTrue(json, "arrHideTime");
    }

    @Override
    public boolean isDepartureCanceled() {
        return JsonUtils.isTrue(json, "depCancel");
    }

    @Override
    public boolean isDepartureHideTime() {
        return JsonUtils.isTrue(json, "depHideTime");
    }

    /**
     * Accepts two stored forms. A JSON object is deserialized as a full Platform. Any other
     * non-null element is read as a string and becomes the platform's name. A missing key or
     * JsonNull yields null.
     */
    public final Platform getPlatform(String key) {
        final JsonElement stateValue = json.get(key);
        if (stateValue != null && !(stateValue instanceof JsonNull)) {
            if (stateValue instanceof JsonObject) {
                // 'rich' object
                final JsonElement platformValue = json.get(key);
                Object platformObject;
                if (platformValue != null && !(platformValue instanceof JsonNull)) {
                    platformObject = gson.fromJson(platformValue, Platform.class);
                } else {
                    platformObject = null;
                }
                Platform pl = (Platform) platformObject;
                // return null when platform has no name
                if (pl == null || pl.getName() == null) {
                    pl = null;
                }
                return pl;
            } else {
                return new Platform(stateValue.getAsString());
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the raw JSON, so the output matches what is stored.
        return json.toString();
    }

}
