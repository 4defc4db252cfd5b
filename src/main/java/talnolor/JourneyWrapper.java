package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

import java.lang.reflect.Type;

/**
 * Adapts a journey to a JourneyState tree and back. Request, load and details are not supported.
 */
public class JourneyWrapper implements AllStops {
    /**
     * Anonymous subclasses keep the generic list type available at runtime for the mapper.
     */
    public static final Type STRING_LIST_TYPE = new TypeCapture<JourneyPropertyList<String>>() {
    }.type;
    public static final Type OPERATION_DAYS_LIST_TYPE = new TypeCapture<JourneyPropertyList<OperationDays2>>() {
    }.type;
    public final JourneyState tree;
    public final JsonMapper gson;

    public JourneyWrapper(AllStops j) {
        gson = JsonSerializers.getGson();
        tree = new JourneyState();

        // Copy all values from the passed journey object into the new tree.
        StateValue depDate = gson.toTree(j.getDepartureDate(), TalnolorDateTime.class);
        // toTree may return null. EmptyStateValue is stored instead, so the key is always present
        // in the tree.
        if (depDate == null) depDate = EmptyStateValue.INSTANCE;
        tree.members.put("depDate", depDate);

        StateValueArray stopsArray = new StateValueArray();
        // Each stop is wrapped in a JsonStop, and its json is what goes into the array.
        for (int i = 0; i < j.getStopCount(); i++) {
            JsonStop stop = new JsonStop(j.getStop(i));
            stopsArray.add(stop.json);
        }
        tree.members.put("stops", stopsArray);

        Type attrType = new TypeCapture<JourneyPropertyList<JourneyAttribute>>() {
        }.type;
        StateValue attr = gson.toTree(j.getAttributes(), attrType);
        if (attr == null) attr = EmptyStateValue.INSTANCE;
        tree.members.put("attr", attr);

        StateValue opDays = gson.toTree(j.getOperationDays(), OPERATION_DAYS_LIST_TYPE);
        if (opDays == null) opDays = EmptyStateValue.INSTANCE;
        tree.members.put("opDays", opDays);

        StateValue names = gson.toTree(j.getNames(), STRING_LIST_TYPE);
        if (names == null) names = EmptyStateValue.INSTANCE;
        tree.members.put("names", names);

        StateValue numbers = gson.toTree(j.getNumbers(), STRING_LIST_TYPE);
        if (numbers == null) numbers = EmptyStateValue.INSTANCE;
        tree.members.put("numbers", numbers);

        StateValue directions = gson.toTree(j.getDirections(), STRING_LIST_TYPE);
        if (directions == null) directions = EmptyStateValue.INSTANCE;
        tree.members.put("dirs", directions);

        StateValueArray messagesArray = new StateValueArray();
        tree.members.put("msg", messagesArray);

        for (int i = 0; i < j.getMessageCount(); i++) {
            // Unlike the other fields, messages get no EmptyStateValue substitute when toTree
            // returns null.
            StateValue message = gson.toTree(j.getMessage(i), Message2.class);
            messagesArray.add(message);
        }
    }

    /**
     * Wraps the given tree directly without copying it.
     */
    public JourneyWrapper(JourneyState tree) {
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
    public JourneyPropertyList<OperationDays2> getOperationDays() {
        // Getters deserialize from the tree on every call; nothing is cached.
        return gson.fromTreeTyped(tree.get("opDays"), OPERATION_DAYS_LIST_TYPE);
    }

    @Override
    public Stop getStop(int i) {
        // Builds a new JsonStop on each call. The index is not checked here.
        return new JsonStop(tree.getArray("stops").elements.get(i).getAsState());
    }

    @Override
    public int getStopCount() {
        return tree.getArray("stops").size();
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        Type attrType = new TypeCapture<JourneyPropertyList<JourneyAttribute>>() {
        }.type;
        return gson.fromTreeTyped(tree.get("attr"), attrType);
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return gson.fromTreeTyped(tree.get("dirs"), STRING_LIST_TYPE);
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return gson.fromTreeTyped(tree.get("names"), STRING_LIST_TYPE);
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return gson.fromTreeTyped(tree.get("numbers"), STRING_LIST_TYPE);
    }

    @Override
    public Message2 getMessage(int i) {
        return gson.fromTree(tree.getArray("msg").elements.get(i), Message2.class);
    }

    @Override
    public int getMessageCount() {
        return tree.getArray("msg").size();
    }

    @Override
    public int getPrevStopIndex() {
        // The copying constructor never writes prevStop or prog, so such wrappers report -1 unless
        // the tree supplies them.
        return AppHelpers.getIntOr(tree, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return AppHelpers.getIntOr(tree, "prog", -1);
    }

    @Override
    public TalnolorDateTime getDepartureDate() {
        return gson.fromTree(tree.get("depDate"), TalnolorDateTime.class);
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
