package talnolor;

import de.talnolor.data.Location;

/**
 * A {@link Location} paired with an index.
 */
public class LocationIndex {
  public final int index;
  public final Location location;

  /**
   * The argument order is location, then index. The index is not range-checked.
   */
  public LocationIndex(Location location, int index) {
    this.index = index;
    this.location = location;
  }
}
