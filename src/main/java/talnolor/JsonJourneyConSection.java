/*
 * Stores a journey section as a Gson JsonObject and reads it back through the journey and
 * connection-section interfaces. The writing constructor copies into the tree the section's
 * journey, stops, partial journeys, dates, service days, name, number and direction lists,
 * attributes, previous-stop index and progress. The reading constructor checks the tag and builds
 * only the nested journey wrapper; every other value is read from the tree when its getter runs.
 * Values decoded this way are new objects, so changing them leaves the tree as it was. The change
 * info lives only in a field and is never written to the tree.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One constructor writes a JourneyConSection into the tree tagged "JourneyCS"; the other reads such a tree
 * back. Most getters decode from the tree on every call, and journey-level fields are delegated to
 * the wrapper.
 */
public class JsonJourneyConSection extends JsonJourneyBase implements JourneySection, JourneyConSection, ConSectionJson {
    /**
     * The type tokens keep the element types of the generic property lists. The writing
     * constructor and the matching getters share the same token, so each list is written and read
     * with one type.
     */
    public static final Type stringListType = new TypeToken<JourneyPropertyList<String>>() {
    }.getType();
    public static final Type operationDaysType = new TypeToken<JourneyPropertyList<ServiceDays>>() {
    }.getType();
    public static final Type attributesType = new TypeToken<JourneyPropertyList<JourneyAttribute>>() {
    }.getType();

    /**
     * Wrapper for the journey-level values. The reading constructor builds it from the nested
     * "journey" object.
     */
    public final JsonJourney journey;
    /**
     * Kept outside the tree, so a section rebuilt from JSON starts without change info.
     */
    public RouteGeometry changeInfo;

    public JsonJourneyConSection(JourneyConSection data) {
        super(data);
        // This tag must match the one the reading constructor checks.
        json.addProperty("class", "JourneyCS");
        journey = new JsonJourney(data);
        // A null wrapper tree is stored as JsonNull, so the "journey" key is always present.
        json.add("journey", journey.json != null ? journey.json : JsonNull.INSTANCE);

        JsonArray stops = new JsonArray();
        // Stops are kept in sequence order as their JsonStop trees. getStop indexes this array
        // directly.
        for (int i = 0; i < data.getStopCount(); i++) {
            stops.add(new JsonStop(data.getStop(i)).json);
        }
        json.add("stops", stops);

        // Each partial journey is flattened field by field under short keys into the "parTr"
        // array, which getJourney and getPartialCount read back.
        JsonArray partialJourneys = new JsonArray();
        for (int i = 0; i < data.getPartialCount(); i++) {
            Journey partial = data.getJourney(i);
            Gson partialMapper = JsonSerializers.getGson();
            JsonObject partialJson = new JsonObject();
            AppHelpers.putString(partialJson, "name", partial.getName());
            AppHelpers.putString(partialJson, "id", partial.getId());
            AppHelpers.putString(partialJson, "nameS", partial.getShortName());
            AppHelpers.putString(partialJson, "cat", partial.getCategory());
            AppHelpers.putString(partialJson, "nr", partial.getJourneyNumber());
            AppHelpers.putString(partialJson, "lineId", partial.getLineId());
            AppHelpers.putString(partialJson, "line", partial.getLineNumber());
            partialJson.addProperty("cls", partial.getProductClass());
            JsonElement style = partialMapper.toJsonTree(partial.getIcon(), StyledProductIcon.class);
            partialJson.add("style", style != null ? style : JsonNull.INSTANCE);
            AppHelpers.putString(partialJson, "admin", partial.getAdminCode());
            // Operator, statistics, handle, frequency and all-stops keys are added only when the
            // value is present, so they may be missing. The style, problem-state and draw-style
            // keys are added on every pass.
            if (partial.getOperator() != null) {
                JsonElement operator = partialMapper.toJsonTree(partial.getOperator(), Named.class);
                partialJson.add("op", operator != null ? operator : JsonNull.INSTANCE);
            }
            if (partial.getStatistics() != null) {
                JsonElement statistics = partialMapper.toJsonTree(partial.getStatistics(), ProductStatus.class);
                partialJson.add("stats", statistics != null ? statistics : JsonNull.INSTANCE);
            }
            AppHelpers.putString(partialJson, "lineRC", partial.getLineNumberFromContext());
            JsonElement problemState = partialMapper.toJsonTree(partial.getProblemState(), TalnolorDataTypes.ProblemState.class);
            partialJson.add("problemState", problemState != null ? problemState : JsonNull.INSTANCE);
            AppHelpers.putString(partialJson, "org", partial.getOrigin());
            AppHelpers.putString(partialJson, "dest", partial.getDestination());
            JsonElement overviewStyle = partialMapper.toJsonTree(partial.getOverviewStyle(), DrawStyle.class);
            partialJson.add("overviewStyle", overviewStyle != null ? overviewStyle : JsonNull.INSTANCE);
            JsonElement detailStyle = partialMapper.toJsonTree(partial.getDetailStyle(), DrawStyle.class);
            partialJson.add("detailStyle", detailStyle != null ? detailStyle : JsonNull.INSTANCE);
            if (partial.getHandle() != null) {
                JsonElement handle = partialMapper.toJsonTree(partial.getHandle(), JourneyHandle.class);
                partialJson.add("handle", handle != null ? handle : JsonNull.INSTANCE);
            }
            if (partial.getFrequency() != null) {
                JsonElement frequency = partialMapper.toJsonTree(partial.getFrequency(), Frequency.class);
                partialJson.add("freq", frequency != null ? frequency : JsonNull.INSTANCE);
            }
            if (partial.getAllStops() != null) {
                // All stops are embedded as the tree of a JourneyWrapper around them.
                JsonElement allStops = new JourneyWrapper(partial.getAllStops()).tree;
                partialJson.add("allstops", allStops != null ? allStops : JsonNull.INSTANCE);
            }
            partialJourneys.add(partialJson);
        }
        json.add("parTr", partialJourneys);

        // Section-level values use the inherited mapper, and the generic lists use the type tokens
        // above, so the getters decode them with the same types.
        JsonElement departureDate = mapper.toJsonTree(data.getDepartureDate(), TalnolorDateTime.class);
        json.add("depDate", departureDate != null ? departureDate : JsonNull.INSTANCE);
        JsonElement operationDays = mapper.toJsonTree(data.getOperationDays(), operationDaysType);
        json.add("opDays", operationDays != null ? operationDays : JsonNull.INSTANCE);

        JsonElement names = mapper.toJsonTree(data.getNames(), stringListType);
        json.add("names", names != null ? names : JsonNull.INSTANCE);
        JsonElement numbers = mapper.toJsonTree(data.getNumbers(), stringListType);
        json.add("numbers", numbers != null ? numbers : JsonNull.INSTANCE);
        JsonElement directions = mapper.toJsonTree(data.getDirections(), stringListType);
        json.add("dirs", directions != null ? directions : JsonNull.INSTANCE);
        // The cast requires the section to also be a ConnectionSection; otherwise construction
        // throws ClassCastException.
        JsonElement attributes = mapper.toJsonTree(((ConnectionSection) data).getAttributes(), attributesType);
        json.add("attrs", attributes != null ? attributes : JsonNull.INSTANCE);

        // Stored as plain ints. Their getters pass -1 as the fallback.
        json.addProperty("prevStop", data.getPrevStopIndex());
        json.addProperty("prog", data.getProgress());
    }


    /**
     * Unlike most journey-level getters, these three do not delegate to the wrapper. They return
     * null whatever was stored.
     */
    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getLineId() {
        return null;
    }

    /**
     * Reads a tree in the form the other constructor writes. The "class" value must be
     * "JourneyCS", or IllegalArgumentException is thrown. A tree without a "class" member fails at
     * the lookup before the comparison.
     */
    public JsonJourneyConSection(JsonObject tree) {
        super(tree);
        if (!"JourneyCS".equals(tree.getAsJsonPrimitive("class").getAsString()))
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");

        journey = new JsonJourney(tree.getAsJsonObject("journey"));
    }

    @Override
    public JsonObject getJson() {
        return json;
    }

    @Override
    public int getStopCount() {
        // The stored array's size bounds valid getStop indexes, 0 to count - 1.
        return json.getAsJsonArray("stops").size();
    }

    @Override
    public Stop getStop(int index) {
        // Each call wraps the stored stop in a new JsonStop. An index outside the array throws
        // from the lookup.
        return new JsonStop(json.getAsJsonArray("stops").get(index).getAsJsonObject());
    }

    @Override
    public boolean isConSection() {
        return true;
    }

    @Override
    public boolean isFullJourney() {
        return false;
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        // A missing key decodes to null, as Gson returns null for a null element.
        return mapper.fromJson(json.get("names"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return mapper.fromJson(json.get("numbers"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return mapper.fromJson(json.get("dirs"), stringListType);
    }

    @Override
    public int getPrevStopIndex() {
        // Passes -1 as the fallback for a missing "prevStop".
        return AppHelpers.getIntOr(json, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return AppHelpers.getIntOr(json, "prog", -1);
    }

    @Override
    public TalnolorDateTime getDepartureDate() {
        return mapper.fromJson(json.get("depDate"), TalnolorDateTime.class);
    }

    @Override
    public JourneyPropertyList<ServiceDays> getOperationDays() {
        return mapper.fromJson(json.get("opDays"), operationDaysType);
    }

    @Override
    public String getAdminCode() {
        return journey.getAdminCode();
    }

    @Override
    public AllStops getAllStops() {
        // All stops come from the journey wrapper, even though isAllStopsAvailable reports false.
        return journey.getAllStops();
    }

    @Override
    public String getCategory() {
        return journey.getCategory();
    }

    @Override
    public String getDestination() {
        return journey.getDestination();
    }

    @Override
    public DrawStyle getDetailStyle() {
        return journey.getDetailStyle();
    }

    @Override
    public Frequency getFrequency() {
        return journey.getFrequency();
    }

    @Override
    public JourneyHandle getHandle() {
        return journey.getHandle();
    }

    @Override
    public StyledProductIcon getIcon() {
        return journey.getIcon();
    }

    @Override
    public List<String> getImageUrls() {
        // Returns an immutable empty list, since nothing about images is stored.
        return Collections.emptyList();
    }

    @Override
    public Journey getJourney(int index) {
        // Each call wraps the stored partial in a new JsonJourney.
        return new JsonJourney(json.getAsJsonArray("parTr").get(index).getAsJsonObject());
    }

    @Override
    public int getPartialCount() {
        return json.getAsJsonArray("parTr").size();
    }

    @Override
    public String getJourneyNumber() {
        return journey.getJourneyNumber();
    }

    @Override
    public String getLineNumber() {
        return journey.getLineNumber();
    }

    @Override
    public String getLineNumberFromContext() {
        return journey.getLineNumberFromContext();
    }

    @Override
    public Named getOperator() {
        return journey.getOperator();
    }

    @Override
    public String getOrigin() {
        return journey.getOrigin();
    }

    @Override
    public DrawStyle getOverviewStyle() {
        return journey.getOverviewStyle();
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return journey.getProblemState();
    }

    @Override
    public int getProductClass() {
        return journey.getProductClass();
    }

    @Override
    public String getShortName() {
        return journey.getShortName();
    }

    @Override
    public ProductStatus getStatistics() {
        return journey.getStatistics();
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return journey.hasStopSequenceLoaded();
    }

    @Override
    public boolean isAllStopsAvailable() {
        return false;
    }
    @Override
    public boolean isSubscribable() {
        return journey.isSubscribable();
    }

    @Override
    public Stop getDepartureStop() {
        // Both need at least one stored stop; with an empty array the lookups throw. With 4 stops,
        // the arrival stop is index 3.
        return getStop(0);
    }

    @Override
    public Stop getArrivalStop() {
        return getStop(getStopCount() - 1);
    }

    /**
     * A stored journey section keeps no duration, distance, attributes or change rating.
     */
    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public int getDistance() {
        return -1;
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        // Decoded with the same token used when writing "attrs".
        return mapper.fromJson(json.get("attrs"), attributesType);
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return null;
    }

    /**
     * As a section of its connection (see SectionJourney): its names, numbers and directions are
     * the section's, its partial journeys the parallel ones. It keeps no notes and holds all its
     * stops, so loading completes at once.
     */
    @Override
    public TalnolorDateTime getDate() {
        return getDepartureDate();
    }

    @Override
    public JourneyPropertyList<String> getProductNames() {
        return getNames();
    }

    @Override
    public JourneyPropertyList<String> getProductNumbers() {
        return getNumbers();
    }

    @Override
    public JourneyPropertyList<String> getDestinations() {
        return getDirections();
    }

    @Override
    public int getLastPassedStopIndex() {
        return getPrevStopIndex();
    }

    @Override
    public int getParallelJourneyCount() {
        return getPartialCount();
    }

    @Override
    public Journey getParallelJourney(int idx) {
        return getJourney(idx);
    }

    @Override
    public List<? extends InfoHeaderItem> getStopItems() {
        // Builds a new list of new JsonStop wrappers in stored order, so edits to the list do not
        // reach the tree.
        List<Stop> stops = new ArrayList<>();
        for (int i = 0; i < getStopCount(); i++) {
            stops.add(getStop(i));
        }
        return stops;
    }

    @Override
    public boolean hasNoteText(boolean includeCancelled) {
        return false;
    }

    @Override
    public String getNoteText(boolean includeCancelled) {
        return null;
    }

    @Override
    public boolean isConnectionSection() {
        return true;
    }

    @Override
    public boolean isStandaloneJourney() {
        return false;
    }

    @Override
    public void loadDetails(JourneyLoader loader, LoadDataCallback listener) {
        // Ignores the loader and calls the callback synchronously, before this method returns.
        listener.onLoadingComplete();
    }

    @Override
    public RouteGeometry getChangeInfo() {
        return changeInfo;
    }

    @Override
    public void setChangeInfo(RouteGeometry changeInfo) {
        this.changeInfo = changeInfo;
    }

    @Override
    public boolean hasChangeInfo() {
        // True once a non-null value has been set on this instance.
        return changeInfo != null;
    }
}
