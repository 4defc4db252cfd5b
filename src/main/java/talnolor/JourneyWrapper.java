/*
 * Stores a journey as a Gson JsonObject tree. The copying constructor serializes each property of
 * another journey under a short key, and every getter deserializes from the tree on each call with
 * the same Gson instance and declared types. Stops are kept as raw JSON objects and wrapped in
 * JsonStop on access; messages are kept as a JSON array. Because getters always read the tree
 * afresh, changes to the tree show up in later reads. Both constructors rely on one key layout
 * that the getters depend on.
 */
package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Adapts a journey to a JsonObject tree and back. Request, load and details are not supported.
 */
public class JourneyWrapper implements AllStops {
    /**
     * Reflective type tokens keep the generic element type for Gson; the string token serves
     * names, numbers and directions alike.
     */
    public static final Type STRING_LIST_TYPE = new TypeToken<JourneyPropertyList<String>>() {
    }.getType();
    public static final Type OPERATION_DAYS_LIST_TYPE = new TypeToken<JourneyPropertyList<ServiceDays>>() {
    }.getType();
    /**
     * Read on every getter call and never copied, so it is shared with whoever supplied it.
     */
    public final JsonObject tree;
    public final Gson gson;

    public JourneyWrapper(AllStops j) {
        gson = JsonSerializers.getGson();
        tree = new JsonObject();

        // Copy all values from the passed journey object into the new tree.
        JsonElement depDate = gson.toJsonTree(j.getDepartureDate(), TalnolorDateTime.class);
        // Keeps the depDate key present even when there is no date; the getter then reads it back
        // as null.
        if (depDate == null) depDate = JsonNull.INSTANCE;
        tree.add("depDate", depDate);

        JsonArray stopsArray = new JsonArray();
        for (int i = 0; i < j.getStopCount(); i++) {
            // Each stop is converted through JsonStop and only its JSON object is stored; getStop
            // builds a new JsonStop around it.
            JsonStop stop = new JsonStop(j.getStop(i));
            stopsArray.add(stop.json);
        }
        tree.add("stops", stopsArray);

        // Built per call rather than held in a constant; getAttributes builds the same token, and
        // the two must stay in step.
        Type attrType = new TypeToken<JourneyPropertyList<JourneyAttribute>>() {
        }.getType();
        JsonElement attr = gson.toJsonTree(j.getAttributes(), attrType);
        if (attr == null) attr = JsonNull.INSTANCE;
        tree.add("attr", attr);

        JsonElement opDays = gson.toJsonTree(j.getOperationDays(), OPERATION_DAYS_LIST_TYPE);
        if (opDays == null) opDays = JsonNull.INSTANCE;
        tree.add("opDays", opDays);

        JsonElement names = gson.toJsonTree(j.getNames(), STRING_LIST_TYPE);
        if (names == null) names = JsonNull.INSTANCE;
        tree.add("names", names);

        JsonElement numbers = gson.toJsonTree(j.getNumbers(), STRING_LIST_TYPE);
        if (numbers == null) numbers = JsonNull.INSTANCE;
        tree.add("numbers", numbers);

        JsonElement directions = gson.toJsonTree(j.getDirections(), STRING_LIST_TYPE);
        if (directions == null) directions = JsonNull.INSTANCE;
        tree.add("dirs", directions);

        // Both ints are stored as plain numbers; getPrevStopIndex and getProgress read them back
        // with a -1 default.
        tree.addProperty("prevStop", j.getPrevStopIndex());
        tree.addProperty("prog", j.getProgress());

        JsonArray messagesArray = new JsonArray();
        // The array is attached before it is filled; the tree holds this same array object, so
        // messages added below still appear under msg.
        tree.add("msg", messagesArray);

        for (int i = 0; i < j.getMessageCount(); i++) {
            JsonElement message = gson.toJsonTree(j.getMessage(i), Message.class);
            messagesArray.add(message);
        }
    }

    /**
     * Adopts the given tree as is; it must follow the key layout the copying constructor writes,
     * because the getters look up those keys directly.
     */
    public JourneyWrapper(JsonObject tree) {
        this.gson = JsonSerializers.getGson();

        this.tree = tree;
    }

    @Override
    public void setRequest(RouteGeometry requestObject) {
        //not supported
    }

    @Override
    public RouteGeometry getRequest() {
        //not supported
        return null;
    }


    @Override
    public JourneyPropertyList<ServiceDays> getOperationDays() {
        return gson.fromJson(tree.get("opDays"), OPERATION_DAYS_LIST_TYPE);
    }

    @Override
    public Stop getStop(int i) {
        // A new JsonStop is built on every call around the stored object; i must lie within the
        // stops array.
        return new JsonStop(tree.getAsJsonArray("stops").get(i).getAsJsonObject());
    }

    @Override
    public int getStopCount() {
        // Counts the stored stop objects, so the tree must contain a stops array.
        return tree.getAsJsonArray("stops").size();
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        Type attrType = new TypeToken<JourneyPropertyList<JourneyAttribute>>() {
        }.getType();
        // Must match the token used when writing; a different type here would change how the
        // stored attributes are read.
        return gson.fromJson(tree.get("attr"), attrType);
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return gson.fromJson(tree.get("dirs"), STRING_LIST_TYPE);
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return gson.fromJson(tree.get("names"), STRING_LIST_TYPE);
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return gson.fromJson(tree.get("numbers"), STRING_LIST_TYPE);
    }

    @Override
    public Message getMessage(int i) {
        // Deserialized anew on each call, so every call returns a distinct Message object.
        return gson.fromJson(tree.getAsJsonArray("msg").get(i), Message.class);
    }

    @Override
    public int getMessageCount() {
        return tree.getAsJsonArray("msg").size();
    }

    @Override
    public int getPrevStopIndex() {
        // Reports -1 when the tree does not supply prevStop or prog.
        return AppHelpers.getIntOr(tree, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return AppHelpers.getIntOr(tree, "prog", -1);
    }

    @Override
    public TalnolorDateTime getDepartureDate() {
        return gson.fromJson(tree.get("depDate"), TalnolorDateTime.class);
    }

    @Override
    public void load(JourneyLoader journey, LoadDataCallback callback) {
        // not supported
    }

    @Override
    public boolean hasDetails() {
        return false;
    }

    @Override
    public boolean isPartial() {
        return false;
    }
}
