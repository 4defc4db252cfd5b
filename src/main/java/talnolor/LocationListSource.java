package talnolor;

import java.util.List;

public interface LocationListSource extends SearchResultItem {
    List<? extends SearchResultItem> getLocations();
}
