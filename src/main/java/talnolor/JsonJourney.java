/*
 * Stores a journey's values in the inherited json object and reads them back on demand. The copy
 * constructor writes each value from an existing journey under short keys such as "lineRC", "org",
 * "dest", "freq" and "allstops", while the JsonObject constructor wraps stored state as it is.
 * Getters parse a key on first use and cache the result in a field, where null means not yet read.
 * accept replaces the stored stop sequence and clears the matching caches, so later reads see the
 * new value.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * A journey whose values are read lazily from, and stored in, a JSON object.
 * Null values are stored as JSON null.
 */
public class JsonJourney extends JsonJourneyBase implements Journey, ResultConsumer {
  /**
   * Whether the stop sequence is present.
   */
  public Boolean stopSequenceLoaded;
  /**
   * The sequence of all stops in this Journey.
   */
  public AllStops allStops;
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

  public JsonJourney(Journey journey) {
    super(journey);

    AppHelpers.putString(json, "lineRC", journey.getLineNumberFromContext());
    JsonElement problemStateJson = JsonSerializers.getGson().toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class);
    // Stores JSON null instead of leaving the key out, so the key is always present; reading it
    // back with fromJson yields null.
    json.add("problemState", problemStateJson == null ? JsonNull.INSTANCE : problemStateJson);
    AppHelpers.putString(json, "org", journey.getOrigin());
    AppHelpers.putString(json, "dest", journey.getDestination());
    JsonElement overviewStyleJson = JsonSerializers.getGson().toJsonTree(journey.getOverviewStyle(), DrawStyle.class);
    json.add("overviewStyle", overviewStyleJson == null ? JsonNull.INSTANCE : overviewStyleJson);
    JsonElement detailStyleJson = JsonSerializers.getGson().toJsonTree(journey.getDetailStyle(), DrawStyle.class);
    json.add("detailStyle", detailStyleJson == null ? JsonNull.INSTANCE : detailStyleJson);


    // Handle, frequency and stops are added only when non-null, so otherwise their keys stay
    // absent and the getters' json.get checks return null.
    if (journey.getHandle() != null) {
      JsonElement handleJson = JsonSerializers.getGson().toJsonTree(journey.getHandle(), JourneyHandle.class);
      json.add("handle", handleJson == null ? JsonNull.INSTANCE : handleJson);
    }

    if (journey.getFrequency() != null) {
      JsonElement frequencyJson = JsonSerializers.getGson().toJsonTree(journey.getFrequency(), Frequency.class);
      json.add("freq", frequencyJson == null ? JsonNull.INSTANCE : frequencyJson);
    }

    if (journey.getAllStops() != null) {
      // Stops are stored as JourneyWrapper's tree, the same form that getAllStops reads and accept
      // writes.
      JsonElement allStopsJson = new JourneyWrapper(journey.getAllStops()).tree;
      json.add("allstops", allStopsJson == null ? JsonNull.INSTANCE : allStopsJson);
    }
  }

  public JsonJourney(JsonObject state) {
    super(state);
  }

  @Override
  public GeoPoint getPosition() {
    // No position is stored in the JSON, so this is always null.
    return null;
  }

  @Override
  public boolean isSubscribable() {
    return false;
  }

  @Override
  public TalnolorDataTypes.ProblemState getProblemState() {
    // Only a non-null result is cached; when the stored value is JSON null, every call parses it
    // again and returns null.
    if (problemState == null) {
      problemState = JsonSerializers.getGson().fromJson(json.get("problemState"), TalnolorDataTypes.ProblemState.class);
    }
    return problemState;
  }

  @Override
  public String getOrigin() {
    // Cached the same way as getProblemState, so a missing or null string is looked up again on
    // each call.
    if (origin == null) {
      origin = AppHelpers.getStringOrNull(json, "org");
    }
    return origin;
  }

  @Override
  public String getDestination() {
    if (destination == null) {
      destination = AppHelpers.getStringOrNull(json, "dest");
    }
    return destination;
  }

  @Override
  public String getLineNumberFromContext() {
    if (lineNumberFromContext == null) {
      lineNumberFromContext = AppHelpers.getStringOrNull(json, "lineRC");
    }
    return lineNumberFromContext;
  }

  /**
   * Always false, whether or not stops are stored; hasStopSequenceLoaded reports that instead.
   */
  @Override
  public boolean isAllStopsAvailable() {
    return false;
  }

  @Override
  public DrawStyle getOverviewStyle() {
    // Not cached. When absent, a fresh ProductDrawStyle is built on each call, from the line icon if
    // there is one.
    DrawStyle drawStyle = AppHelpers.getOtherObjectValue(json, "overviewStyle");
    if (drawStyle == null) {
      StyledProductIcon icon = getIcon();
      return icon != null ? new ProductDrawStyle(icon) : new ProductDrawStyle();
    }
    return drawStyle;
  }

  @Override
  public DrawStyle getDetailStyle() {
    // Same uncached fallback as getOverviewStyle, read from the "detailStyle" key.
    DrawStyle drawStyle = AppHelpers.getOtherObjectValue(json, "detailStyle");
    if (drawStyle == null) {
      StyledProductIcon icon = getIcon();
      return icon != null ? new ProductDrawStyle(icon) : new ProductDrawStyle();
    }
    return drawStyle;
  }

  @Override
  public boolean hasStopSequenceLoaded() {
    if (stopSequenceLoaded == null) {
      // Cached after the first call and reset by accept.
      stopSequenceLoaded = json.get("allstops") != null;
    }
    return stopSequenceLoaded;
  }

  @Override
  public AllStops getAllStops() {
    // Built once from the stored value and cached; the stored value must be a JSON object for
    // getAsJsonObject to succeed.
    if (allStops == null
        && json.get("allstops") != null) {
      allStops = new JourneyWrapper(
          json
              .get("allstops")
              .getAsJsonObject());
    }
    return allStops;
  }

  @Override
  public Frequency getFrequency() {
    if (frequency == null
        && json.get("freq") != null) {
      // Parsed once the key exists; while the key is missing, each call returns null.
      frequency = JsonSerializers.getGson().fromJson(json.get("freq"), Frequency.class);
    }
    return frequency;
  }

  @Override
  public JourneyHandle getHandle() {
    if (handle == null
        && json.get("handle") != null) {
      handle = JsonSerializers.getGson().fromJson(json.get("handle"), JourneyHandle.class);
    }
    return handle;
  }

  @Override
  public List<String> getImageUrls() {
    return Collections.emptyList();
  }

  @Override
  public void accept(AllStops journeyStops) {
    // Clears both caches first, so getAllStops and hasStopSequenceLoaded re-read json after the
    // change.
    allStops = null;
    stopSequenceLoaded = null;

    if (journeyStops != null) {
      JsonElement allStopsJson = new JourneyWrapper(journeyStops).tree;
      json.add("allstops", allStopsJson == null ? JsonNull.INSTANCE : allStopsJson);
    } else {
      // A null argument deletes the key rather than storing JSON null, so hasStopSequenceLoaded
      // then returns false.
      json.remove("allstops");
    }
  }

  @Override
  public String toString() {
    // Prints the raw JSON state, including every stored key.
    return json.toString();
  }
}
