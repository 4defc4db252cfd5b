/*
 * Declares history, suggestions for a location, a location list and recording of a chosen search
 * text.
 */
package talnolor;

import de.talnolor.data.Location;

import java.util.List;

/**
 * A source for location suggestions
 */
public interface SuggestionSource {
  List<EventDetailsData> getHistory();

  void select(String searchText);

  List<EventDetailsData> getSuggestions(Location location);

  List<Location> getLocations();
}
