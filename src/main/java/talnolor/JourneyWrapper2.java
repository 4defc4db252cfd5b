package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;

import java.util.Collections;
import java.util.List;

/**
 * A journey whose values are read lazily from, and stored in, a JSON object.
 * Null values are stored as JSON null.
 */
public class JourneyWrapper2 extends JourneyBase implements Journey, ResultConsumer {
  /**
   * Whether the stop sequence is present.
   */
  public Boolean stopSequenceLoaded;
  /**
   * The sequence of all stops in this Journey.
   */
  public JourneyStops allStops;
  /**
   * The line number from context.
   */
  public String lineNumberFromContext;
  /**
   * The ProblemState.
   */
  public TalnolorDataTypes.ProblemState problemState;
  /**
   * The origin.
   */
  public String origin;
  /**
   * The destination.
   */
  public String destination;
  /**
   * The frequency.
   */
  public Frequency frequency;
  /**
   * The handle.
   */
  public JourneyHandle handle;

  /**
   * Snapshots the journey into JSON. Nullable scalar values are stored as JSON null, so their keys
   * always exist.
   */
  public JourneyWrapper2(Journey journey) {
    super(journey);

    JsonHelper.putString(data, "lineRC", journey.getLineNumberFromContext());
    JsonNode problemStateJson = JourneyMapper.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class);
    data.members.put("problemState", problemStateJson == null ? NullNode.INSTANCE : problemStateJson);
    JsonHelper.putString(data, "org", journey.getOrigin());
    JsonHelper.putString(data, "dest", journey.getDestination());
    JsonNode overviewStyleJson = JourneyMapper.toJsonTree(journey.getOverviewStyle(), DrawStyle.class);
    data.members.put("overviewStyle", overviewStyleJson == null ? NullNode.INSTANCE : overviewStyleJson);
    JsonNode detailStyleJson = JourneyMapper.toJsonTree(journey.getDetailStyle(), DrawStyle.class);
    data.members.put("detailStyle", detailStyleJson == null ? NullNode.INSTANCE : detailStyleJson);


    // Handle, frequency and stops are written only when present, so a missing key marks them
    // absent.
    if (journey.getHandle() != null) {
      JsonNode handleJson = JourneyMapper.toJsonTree(journey.getHandle(), JourneyHandle.class);
      data.members.put("handle", handleJson == null ? NullNode.INSTANCE : handleJson);
    }

    if (journey.getFrequency() != null) {
      JsonNode frequencyJson = JourneyMapper.toJsonTree(journey.getFrequency(), Frequency.class);
      data.members.put("freq", frequencyJson == null ? NullNode.INSTANCE : frequencyJson);
    }

    if (journey.getAllStops() != null) {
      // Stops are converted through JourneyWrapper, and only its JSON tree is stored.
      JsonNode allStopsJson = new JourneyWrapper(journey.getAllStops()).json;
      data.members.put("allstops", allStopsJson == null ? NullNode.INSTANCE : allStopsJson);
    }
  }

  /**
   * Restores from saved state. Every value is then read lazily from data.
   */
  public JourneyWrapper2(JourneyState state) {
    super(state);
  }

  @Override
  public GeoPoint getPosition() {
    return null;
  }

  @Override
  public boolean isSubscribable() {
    return false;
  }

  @Override
  public TalnolorDataTypes.ProblemState getProblemState() {
    // Only a non-null result is cached, so a missing value is looked up again on every call.
    if (problemState == null) {
      problemState = JourneyMapper.fromJson(data.get("problemState"), TalnolorDataTypes.ProblemState.class);
    }
    return problemState;
  }

  @Override
  public String getOrigin() {
    if (origin == null) {
      origin = JsonHelper.getStringOrNull(data, "org");
    }
    return origin;
  }

  @Override
  public String getDestination() {
    if (destination == null) {
      destination = JsonHelper.getStringOrNull(data, "dest");
    }
    return destination;
  }

  @Override
  public String getLineNumberFromContext() {
    if (lineNumberFromContext == null) {
      lineNumberFromContext = JsonHelper.getStringOrNull(data, "lineRC");
    }
    return lineNumberFromContext;
  }

  @Override
  public boolean isAllStopsAvailable() {
    // Always false, even when a stop sequence is stored.
    return false;
  }

  @Override
  public DrawStyle getOverviewStyle() {
    // Not cached. When absent, a fresh PolygonStyle2 is built on each call, from the line icon if
    // there is one.
    DrawStyle drawStyle = JsonHelper.getOtherObjectValue(data, "overviewStyle");
    if (drawStyle == null) {
      LineIcon icon = getIcon();
      return icon != null ? new PolygonStyle2(icon) : new PolygonStyle2();
    }
    return drawStyle;
  }

  @Override
  public DrawStyle getDetailStyle() {
    DrawStyle drawStyle = JsonHelper.getOtherObjectValue(data, "detailStyle");
    if (drawStyle == null) {
      LineIcon icon = getIcon();
      return icon != null ? new PolygonStyle2(icon) : new PolygonStyle2();
    }
    return drawStyle;
  }

  @Override
  public boolean hasStopSequenceLoaded() {
    if (stopSequenceLoaded == null) {
      // Cached after the first call and not reset by accept.
      stopSequenceLoaded = data.get("allstops") != null;
    }
    return stopSequenceLoaded;
  }

  @Override
  public JourneyStops getAllStops() {
    if (allStops == null
        && data.get("allstops") != null) {
      allStops = new JourneyWrapper(
          data
              .get("allstops")
              .getAsArray());
    }
    return allStops;
  }

  @Override
  public Frequency getFrequency() {
    if (frequency == null
        && data.get("freq") != null) {
      frequency = JourneyMapper.fromJson(data.get("freq"), Frequency.class);
    }
    return frequency;
  }

  @Override
  public JourneyHandle getHandle() {
    if (handle == null
        && data.get("handle") != null) {
      handle = JourneyMapper.fromJson(data.get("handle"), JourneyHandle.class);
    }
    return handle;
  }

  @Override
  public List<String> getImageUrls() {
    return Collections.emptyList();
  }

  @Override
  public void accept(JourneyStops journeyStops) {
    // Dropping the cached stops makes the next getAllStops re-read them from data.
    allStops = null;

    if (journeyStops != null) {
      JsonNode allStopsJson = new JourneyWrapper(journeyStops).json;
      data.members.put("allstops", allStopsJson == null ? NullNode.INSTANCE : allStopsJson);
    } else {
      // A null sequence removes the key entirely rather than storing JSON null.
      data.members.remove("allstops");
    }
  }

  @Override
  public String toString() {
    // Prints the backing JSON, not the individual cached fields.
    return data.toString();
  }
}
