/*
 * An InfoHeaderItem that also returns a list of InfoHeaderItem locations.
 */
package talnolor;

import java.util.List;

public interface LocationListSource extends InfoHeaderItem {
    List<? extends InfoHeaderItem> getLocations();
}
