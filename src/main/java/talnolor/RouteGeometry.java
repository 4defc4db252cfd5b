/*
 * Route geometry assembled from parts through a Builder. It exposes the parts and their combined
 * points as new Vector copies, and reports an empty result based on the loading and finished
 * flags.
 */
package talnolor;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class RouteGeometry {
    public static class Builder {
        public List<RouteGeometryPart> parts = new ArrayList();
        public List<RouteAlternative> alternatives;

        public Builder() {
            new Vector<>();
        }

        public Builder addPart(RouteGeometryPart part) {
            // Null parts are dropped, so the list holds only real parts.
            if (part != null) {
                this.parts.add(part);
            }
            return this;
        }

        public RouteGeometry build() {
            return new RouteGeometry(this);
        }
    }

    public final List<RouteGeometryPart> parts;
    public boolean loading;
    public boolean finished;


    private RouteGeometry(Builder builder) {
        // The builder's list is shared, not copied, so parts added to the builder afterwards also
        // appear in this geometry.
        this.parts = builder.parts;
    }

    public Vector<RouteGeometryPart> getParts() {
        return new Vector<RouteGeometryPart>(this.parts);
    }

    public Vector<GeoPoint> getPoints() {
        Vector<GeoPoint> vector = new Vector<>();
        int size = getParts().size();
        // Joins the points of all parts in part order; each getParts call builds a fresh copy.
        for (int i = 0; i < size; i++) {
            vector.addAll(getParts().get(i).points);
        }
        return vector;
    }

    public boolean isEmptyResult() {
        // True only when loading or finished is set and there are no parts; with both flags false,
        // an empty geometry is not reported as empty.
        return (this.finished || this.loading) && getParts().size() == 0;
    }
}
