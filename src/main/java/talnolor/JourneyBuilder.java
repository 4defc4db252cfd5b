package talnolor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import de.talnolor.data.GeoPoint;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIGisSegment;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIPolyline;
import de.talnolor.hci.model.HCIPolylineGroup;

/**
 * Builds route data of the timetable interface's answers: the geometry of polyline groups
 * (coordinates encoded as in the HCI format, latitude first, in 1e-5 degrees), the segments of an
 * individual route and its messages.
 */
public class JourneyBuilder {

    /** The geometry of a journey, or null when the answer holds none. */
    public RouteGeometry build(HCICommon common, HCIJourney journey) {
        return buildPolygon(common, journey.getPolyG());
    }

    public RouteGeometry buildPolygons(HCICommon common, HCIGisRoute gis) {
        return buildPolygon(common, gis.getPolyG());
    }

    /** The parts of all child sections' routes in one geometry; null when none has one. */
    public RouteGeometry buildPolygonsFromSections(HCICommon common, List<HCIConSection> sections) {
        RouteGeometry.Builder builder = new RouteGeometry.Builder();
        for (HCIConSection section : sections) {
            RouteGeometry geometry = section.getGis() != null ? buildPolygons(common, section.getGis()) : null;
            if (geometry != null) {
                for (RouteGeometryPart part : geometry.getParts()) {
                    builder.addPart(part);
                }
            }
        }
        return builder.parts.isEmpty() ? null : builder.build();
    }

    /** One part for each polyline of the group that resolves in common; null without a group. */
    public RouteGeometry buildPolygon(HCICommon common, HCIPolylineGroup group) {
        if (group == null || common == null) {
            return null;
        }
        RouteGeometry.Builder builder = new RouteGeometry.Builder();
        for (Integer index : group.getPolyXL()) {
            HCIPolyline polyline = TalnolorUtils.getElement(common.getPolyL(), index);
            if (polyline != null && polyline.getCrdEncYX() != null) {
                builder.addPart(new RouteGeometryPart(decode(polyline.getCrdEncYX()), new ProductDrawStyle()));
            }
        }
        return builder.build();
    }

    public Vector<RouteSegment> buildSegments(List<HCIGisSegment> segments, HCICommon common) {
        Vector<RouteSegment> result = new Vector<>();
        if (segments == null) {
            return result;
        }
        for (HCIGisSegment segment : segments) {
            HCIIcon icon = common != null ? TalnolorUtils.getElement(common.getIcoL(), segment.getIcoX()) : null;
            result.add(new RouteSegment(segment, icon == null ? null : iconStyle(icon)));
        }
        return result;
    }

    /** The style of an icon of the answer's common table: resource, colours and texts. */
    static StyledProductIcon iconStyle(HCIIcon icon) {
        return new StyledProductIcon(icon.getRes(), null, TalnolorUtils.parseColor(icon.getFg()),
                TalnolorUtils.parseColor(icon.getBg()), TalnolorUtils.parseColor(icon.getBrd()),
                icon.getZIdx() != null ? icon.getZIdx() : 0, icon.getTxtS(), icon.getTxt(), null);
    }

    public List<HCIMessage> getMessages(HCIGisRoute route) {
        return route.getMsgL() != null ? new ArrayList<>(route.getMsgL()) : new ArrayList<HCIMessage>();
    }

    /** Decodes coordinate pairs written as zig-zag deltas in groups of five bits. */
    static List<GeoPoint> decode(String encoded) {
        List<GeoPoint> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lon = 0;
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20 && index < encoded.length());
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lon += value[1];
            points.add(new GeoPoint(lat * 10, lon * 10));
        }
        return points;
    }
}
