package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * One constructor writes a Journey2 into the tree tagged "JourneyCS"; the other reads such a tree
 * back. Most getters decode from the tree on every call, and journey-level fields are delegated to
 * the wrapper.
 */
public class JsonJourneyConSection extends JsonJourneyBase implements Journey2 {
    /**
     * TypeTokens keep the generic element types. toTree and fromTypedTree must use the same token
     * for a key.
     */
    public static final Type stringListType = new TypeToken<JourneyPropertyList<String>>() {
    }.type;
    public static final Type operationDaysType = new TypeToken<JourneyPropertyList<OperationDays2>>() {
    }.type;

    public final JourneyWrapper2 journey;

    public JsonJourneyConSection(Journey2 data) {
        super(data);
        // The tree constructor rejects any other value, so this tag must stay in step with it.
        json.members.put("class", json.toValue("JourneyCS"));
        journey = new JourneyWrapper2(data);
        // A null subtree is stored as EmptyStateValue rather than left out, so the key is always
        // present.
        json.members.put("journey", journey.json != null ? journey.json : EmptyStateValue.INSTANCE);

        // Stops are written in index order; getStop(i) reads element i.
        TreeArray stops = new TreeArray();
        for (int i = 0; i < data.getStopCount(); i++) {
            stops.add(new JsonStop(data.getStop(i)).json);
        }
        json.members.put("stops", stops);

        TreeArray partialJourneys = new TreeArray();
        // op, stats, handle, freq and allstops are written only when their getter is non-null.
        // Every other key is always written.
        for (int i = 0; i < data.getPartialCount(); i++) {
            Journey partial = data.getJourney(i);
            JsonMapper partialMapper = JsonMappers.create();
            JourneyState partialJson = new JourneyState();
            AppHelpers.putString(partialJson, "name", partial.getName());
            AppHelpers.putString(partialJson, "id", partial.getId());
            AppHelpers.putString(partialJson, "nameS", partial.getShortName());
            AppHelpers.putString(partialJson, "cat", partial.getCategory());
            AppHelpers.putString(partialJson, "nr", partial.getJourneyNumber());
            AppHelpers.putString(partialJson, "lineId", partial.getLineId());
            AppHelpers.putString(partialJson, "line", partial.getLineNumber());
            partialJson.members.put("cls", partialJson.toValue(partial.getProductClass()));
            TreeValue style = partialMapper.toTree(partial.getIcon(), StyledProductIcon.class);
            partialJson.members.put("style", style != null ? style : EmptyStateValue.INSTANCE);
            AppHelpers.putString(partialJson, "admin", partial.getAdminCode());
            if (partial.getOperator() != null) {
                TreeValue operator = partialMapper.toTree(partial.getOperator(), Named.class);
                partialJson.members.put("op", operator != null ? operator : EmptyStateValue.INSTANCE);
            }
            if (partial.getStatistics() != null) {
                TreeValue statistics = partialMapper.toTree(partial.getStatistics(), ProductStatus.class);
                partialJson.members.put("stats", statistics != null ? statistics : EmptyStateValue.INSTANCE);
            }
            AppHelpers.putString(partialJson, "lineRC", partial.getLineNumberFromContext());
            TreeValue problemState = partialMapper.toTree(partial.getProblemState(), TalnolorDataTypes.ProblemState.class);
            partialJson.members.put("problemState", problemState != null ? problemState : EmptyStateValue.INSTANCE);
            AppHelpers.putString(partialJson, "org", partial.getOrigin());
            AppHelpers.putString(partialJson, "dest", partial.getDestination());
            TreeValue overviewStyle = partialMapper.toTree(partial.getOverviewStyle(), DrawStyle.class);
            partialJson.members.put("overviewStyle", overviewStyle != null ? overviewStyle : EmptyStateValue.INSTANCE);
            TreeValue detailStyle = partialMapper.toTree(partial.getDetailStyle(), DrawStyle.class);
            partialJson.members.put("detailStyle", detailStyle != null ? detailStyle : EmptyStateValue.INSTANCE);
            if (partial.getHandle() != null) {
                TreeValue handle = partialMapper.toTree(partial.getHandle(), JourneyHandle.class);
                partialJson.members.put("handle", handle != null ? handle : EmptyStateValue.INSTANCE);
            }
            if (partial.getFrequency() != null) {
                TreeValue frequency = partialMapper.toTree(partial.getFrequency(), Frequency.class);
                partialJson.members.put("freq", frequency != null ? frequency : EmptyStateValue.INSTANCE);
            }
            if (partial.getAllStops() != null) {
                TreeValue allStops = new JsonAllStops(partial.getAllStops()).json;
                partialJson.members.put("allstops", allStops != null ? allStops : EmptyStateValue.INSTANCE);
            }
            partialJourneys.add(partialJson);
        }
        json.members.put("parTr", partialJourneys);

        TreeValue departureDate = mapper.toTree(data.getDepartureDate(), TalnolorDateTime.class);
        json.members.put("depDate", departureDate != null ? departureDate : EmptyStateValue.INSTANCE);
        TreeValue operationDays = mapper.toTree(data.getOperationDays(), operationDaysType);
        json.members.put("opDays", operationDays != null ? operationDays : EmptyStateValue.INSTANCE);

        TreeValue names = mapper.toTree(data.getNames(), stringListType);
        json.members.put("names", names != null ? names : EmptyStateValue.INSTANCE);
        TreeValue numbers = mapper.toTree(data.getNumbers(), stringListType);
        json.members.put("numbers", numbers != null ? numbers : EmptyStateValue.INSTANCE);
        TreeValue directions = mapper.toTree(data.getDirections(), stringListType);
        json.members.put("dirs", directions != null ? directions : EmptyStateValue.INSTANCE);

        // Stored unchanged; the getters return -1 when the key is missing.
        json.members.put("prevStop", json.toValue(data.getPrevStopIndex()));
        json.members.put("prog", json.toValue(data.getProgress()));
    }


    /**
     * Position, id and lineId are not serialized and are always null here.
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
     * Throws IllegalArgumentException unless the class tag is "JourneyCS". Only the journey
     * wrapper is built eagerly.
     */
    public JsonJourneyConSection(JourneyState tree) {
        super(tree);
        if (!"JourneyCS".equals(tree.getPrimitive("class").asString()))
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");

        journey = new JourneyWrapper2(tree.getObject("journey"));
    }

    @Override
    public int getStopCount() {
        return json.getArray("stops").size();
    }

    @Override
    public Stop getStop(int index) {
        // Builds a new JsonStop on each call.
        return new JsonStop(json.getArray("stops").elements.get(index).asObject());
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
        return mapper.fromTypedTree(json.get("names"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return mapper.fromTypedTree(json.get("numbers"), stringListType);
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return mapper.fromTypedTree(json.get("dirs"), stringListType);
    }

    @Override
    public int getPrevStopIndex() {
        return AppHelpers.getIntOr(json, "prevStop", -1);
    }

    @Override
    public int getProgress() {
        return AppHelpers.getIntOr(json, "prog", -1);
    }

    @Override
    public TalnolorDateTime getDepartureDate() {
        return mapper.fromTree(json.get("depDate"), TalnolorDateTime.class);
    }

    @Override
    public JourneyPropertyList<OperationDays2> getOperationDays() {
        return mapper.fromTypedTree(json.get("opDays"), operationDaysType);
    }

    @Override
    public String getAdminCode() {
        return journey.getAdminCode();
    }

    @Override
    public AllStops getAllStops() {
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
        return Collections.emptyList();
    }

    @Override
    public Journey getJourney(int index) {
        // Each call wraps the stored partial in a new JourneyWrapper2.
        return new JourneyWrapper2(json.getArray("parTr").elements.get(index).asObject());
    }

    @Override
    public int getPartialCount() {
        return json.getArray("parTr").size();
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

    /**
     * Always false, even though getAllStops delegates to the wrapped journey.
     */
    @Override
    public boolean isAllStopsAvailable() {
        return false;
    }
}
