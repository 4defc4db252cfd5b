package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * A section of a connection between two {@link Stop}s.
 */
public interface ConnectionSection extends InfoHeaderItem, RouteItem, SectionItem, MapLineSource {
    /**
     * @return the name of this section
     */
    String getName();

    /**
     * Route and start indices and the various counts are plain ints; this interface fixes no base
     * or range.
     */
    default int getRouteIndex() {
        return 0;
    }

    /**
     * The overridden accessors are redeclared from the super-interfaces alongside this section's
     * own.
     */
    @Override
    default int getStartIndex() {
        return 0;
    }

    default int getTransferCount() {
        return 0;
    }

    default int getPlatformCount() {
        return 0;
    }

    default int getStopCount() {
        return 2;
    }

    @Override
    Stop getDepartureStop();

    @Override
    Stop getArrivalStop();

    /**
     * The units of duration and distance are not fixed by this interface.
     */
    int getDuration();

    @Override
    int getDistance();

    /**
     * @return the icon to use when drawing this {@link ConnectionSection}
     */
    StyledProductIcon getIcon();

    boolean isSubscribable();

    /**
     * @return a {@link JourneyPropertyList} containing all {@link JourneyAttribute}s
     */
    JourneyPropertyList<JourneyAttribute> getAttributes();

    /**
     * The argument decides whether cancellation is ignored when judging visibility.
     */
    default boolean isVisibleFor(boolean isCancelledIgnored) {
        return true;
    }

    TalnolorDataTypes.ChangeRating getChangeRating();

    /**
     * @return the DrawStyle to use when showing this Section on the route overview.
     */
    DrawStyle getOverviewStyle();

    /**
     * @return the DrawStyle to use when showing the details for this Section.
     */
    DrawStyle getDetailStyle();

    /**
     * The route geometry of the section, if it has one.
     */
    default boolean hasGeometry() {
        return getGeometry() != null;
    }

    default RouteGeometryPart getGeometry() {
        return null;
    }

    /**
     * Whether all data of this section is there; sections that load more (a journey's stops and
     * route) override this and {@link #load}.
     */
    default boolean isComplete() {
        return true;
    }

    /**
     * Loads the missing data of this section; a section that holds it all completes at once.
     */
    default void load(JourneyLoader loader, LoadDataCallback callback) {
        callback.onLoadingComplete();
    }

    /**
     * The route geometry of this section, or null when it has none.
     */
    default RouteGeometry getRouteGeometry() {
        return getRealGraph();
    }
}
