/*
 * Describes a connection section travelled individually; implementers supply the polygon and
 * GIS-type getters, and the default methods derive the section's geometry and its cycling and
 * transfer kinds from them.
 */
package talnolor;

import java.util.List;
import java.util.Vector;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * A section of a connection travelled individually (walk, bike, car, check-in/out), with its
 * route segments and geometry.
 */
public interface FootwalkSection extends ConnectionSection {
    String getContext();

    String getDescription(boolean longDescription);

    List<? extends InfoHeaderItem> getItems();

    TalnolorDataTypes.IVGisType getIvGisType();

    RouteGeometry getPolygons();

    RouteInfo getRouteInfo();

    Vector<RouteSegment> getSegments();

    /**
     * The flag selects the same long or short form as getDescription, so both should be asked with
     * the same value.
     */
    boolean hasDescription(boolean longDescription);

    boolean hasPolyData();

    boolean hasPolygons();

    boolean hasSegments();

    boolean isHidden();

    boolean isIndoor();

    /** The first part of the section's route geometry. */
    @Override
    default RouteGeometryPart getGeometry() {
        // hasPolygons is checked before getPolygons is read; with no polygons or an empty part
        // list the result is null, so callers must handle a missing geometry.
        return hasPolygons() && !getPolygons().getParts().isEmpty() ? getPolygons().getParts().get(0) : null;
    }

    /**
     * Cycling and transfer are exclusive, since each compares the one GIS type; a null type makes
     * both false.
     */
    default boolean isCycling() {
        return getIvGisType() == TalnolorDataTypes.IVGisType.BIKE;
    }

    default boolean isTransfer() {
        return getIvGisType() == TalnolorDataTypes.IVGisType.TRANSFER;
    }

    void loadData(JourneyLoader loader, LoadDataCallback callback);

    void setPolygons(RouteGeometry polygons);

    void setSegments(Vector<RouteSegment> segments);
}
