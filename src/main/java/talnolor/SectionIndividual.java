/*
 * Adapts one section of an HCI connection response, whose type maps to walk, bike, transfer and
 * similar kinds, to the app's footpath-section interface. The constructor does all derivation up
 * front, resolving index lists against the shared HCICommon tables. It builds messages, remark
 * attributes, route segments, polygons, the product and traffic route info. Most getters read
 * these fields or the raw section's GIS route, returning -1, null or a plain style when that route
 * or a value is missing. setAltitudes, setSegments and setPolygons let a later load replace data,
 * and loadData starts such a load through the given loader.
 */
package talnolor;

import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageType;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCITrafficMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SectionIndividual implements FootwalkSection, JourneyStopSource {
    public final HCIConnection connection;
    public final HCIConSection section;
    public final HCICommon common;
    public final List<Message> messages;
    public final HciConnection requestFactory;
    /**
     * Position of this section in connection.getSecL(), and also passed to the stop builders and
     * the loader.
     */
    public final int sectionIndex;
    public final AttributeList<JourneyAttribute> attributes;
    /**
     * Stays null until a GIS route is present or setSegments is called, and hasSegments and
     * getItems test for that.
     */
    public Vector<RouteSegment> segments;
    public RouteGeometry polygons;
    public Product product;
    /**
     * Stays null without a GIS route or when the route has no messages at all.
     */
    public RouteInfo routeInfo;

    public SectionIndividual(HciConnection requestFactory, HCIConnection connection, HCICommon common, int sectionIndex) {
        this.requestFactory = requestFactory;
        this.connection = connection;
        // The index must be valid for the connection's section list, or the List lookup throws
        // IndexOutOfBoundsException.
        this.section = connection.getSecL().get(sectionIndex);
        this.common = common;
        this.sectionIndex = sectionIndex;
        messages = new ArrayList<>();
        // Messages keep a fixed order: the section's own messages, then its GIS route's, then
        // those the journey builder extracts further down.
        TalnolorUtils.addMessages(messages, section.getMsgL(), common, false, null);

        if (section.getGis() != null) {
            TalnolorUtils.addMessages(messages, section.getGis().getMsgL(), common, false, null);
        }

        Product current;
        attributes = new AttributeList<>();
        // Each child section whose GIS route resolves to a product adds one remark with priority
        // -1, in child order.
        for (int i = 0; i < section.getChildSecL().size(); i++) {
            HCIConSection sec = section.getChildSecL().get(i);
            current = productOf(common, sec.getGis());
            if (current != null) {
                // When the "baim" setting key is present, the remark's long text becomes the child
                // route's remark texts joined with ", ", so texts "A" and "B" give "A, B".
                if (AppSettings.Companion.getInstance().settings.containsKey("baim")) {
                    StringBuilder zusatzinfo = new StringBuilder();
                    HCIGisRoute gis = sec.getGis();
                    String abstand = "";

                    if (gis != null && gis.getRRefL() != null) {
                        for (Integer remidx : gis.getRRefL()) {
                            if (zusatzinfo.length() > 0) {
                                zusatzinfo.append(", ");
                            }
                            zusatzinfo.append(common.getRemL().get(remidx).getTxtN());
                        }
                    }
                    if (gis != null && gis.getDist() != null) {
                        if (gis.getDist() == 0) {
                            abstand = "";
                        } else {
                            abstand = gis.getDist().toString();
                        }
                    }
                    this.attributes.add(new JourneyRemark(((ProductWrapper) current).getIcon().getShortText(), zusatzinfo.toString(), -1));

                } else {
                    ProductWrapper wrapper = (ProductWrapper) current;
                    this.attributes.add(new JourneyRemark(wrapper.getIcon().getShortText(), wrapper.getIcon().getLongText(), -1));
                }
            }
        }

        // Each remark index on the section's GIS route adds one attribute with that remark's own
        // priority. The icon resource is left empty for deviation sections or when no icon is
        // found.
        if (section.getGis() != null && section.getGis().getRRefL() != null) {
            HCIIcon icon;
            for (Integer remidx : section.getGis().getRRefL()) {
                icon = TalnolorUtils.getElement(common.getIcoL(), common.getRemL().get(remidx).getIcoX());
                this.attributes.add(new JourneyRemark(getIvGisType() != TalnolorDataTypes.IVGisType.DEVIATION && icon != null ? icon.getRes() : "", common.getRemL().get(remidx).getTxtN(), common.getRemL().get(remidx).getPrio()));
            }
        }

        if (section.getGis() != null) {
            JourneyBuilder builder = new JourneyBuilder();
            segments = builder.buildSegments(section.getGis().getSegL(), common);
            polygons = builder.buildPolygons(common, section.getGis());
            product = productOf(common, section.getGis());
            HCIGisRoute route = this.section.getGis();
            ArrayList<Message> sectionMessages = new ArrayList<>();
            // The builder's messages are converted into a separate list first and then appended,
            // so they follow all earlier messages.
            TalnolorUtils.addMessages(sectionMessages, builder.getMessages(route), common, false, null);
            messages.addAll(sectionMessages);

            routeInfo = buildRouteInfo(common, this.section.getGis(), builder);
        }

        // Without GIS polygons, geometry is assembled from the child sections instead. This also
        // applies when the GIS route was present but yielded no polygons.
        if (!hasPolygons() && section.getChildSecL().size() > 0) {
            polygons = new JourneyBuilder().buildPolygonsFromSections(common, section.getChildSecL());
        }
    }

    /**
     * Collects the traffic messages on the GIS route. Each one adds its location, renamed to the
     * message name when it has one, as a stop. It also adds its polygon parts, coloured with the
     * traffic icon's background. The result is null when common is null or the route has no
     * messages. If messages exist but none are traffic, a RouteInfo with no stops is returned.
     */
    private RouteInfo buildRouteInfo(HCICommon common, HCIGisRoute gisRoute, JourneyBuilder builder) {
        if (common == null) {
            return null;
        }
        List<HCIMessage> messages = (ArrayList<HCIMessage>) builder.getMessages(gisRoute);
        if (messages.isEmpty()) {
            return null;
        }

        LocationConverter conv = new LocationConverter();
        Vector<Location> stops = new Vector<>();
        RouteGeometry.Builder polyBuilder = new RouteGeometry.Builder();

        for (HCIMessage msg : messages) {
            // The colour is reset for each message, so a message without an icon keeps the default
            // style colour.
            Integer traffColor = null;
            if (msg.getType() != HCIMessageType.TRAF) {
                continue;
            }

            HCITrafficMessage tm = TalnolorUtils.getElement(common.getTrffMsgL(), msg.getTrfMsgX());
            if (tm == null) {
                continue;
            }

            HCILocation trafficLoc = TalnolorUtils.getElement(common.getLocL(), tm.getLocX());
            if (trafficLoc != null) {
                Location loc = conv.convertLocation(trafficLoc, common);
                if (tm.getName() != null) {
                    loc.setName(tm.getName());
                }
                stops.add(loc);
            }

            HCIIcon trafficIcon = TalnolorUtils.getElement(common.getIcoL(), tm.getIcoX());
            if (trafficIcon != null) {
                traffColor = TalnolorUtils.parseColor(trafficIcon.getBg());
            }

            // A message with no usable geometry still keeps the stop added above, because that
            // stop is added before this check.
            RouteGeometry geometry = builder.buildPolygon(common, tm.getPolyG());
            if (geometry == null || geometry.getParts().isEmpty()) {
                continue;
            }

            for (RouteGeometryPart li : geometry.getParts()) {
                ProductDrawStyle style = new ProductDrawStyle();
                if (traffColor != null) {
                    style.setForegroundColor(traffColor);
                }

                polyBuilder.addPart(new RouteGeometryPart(li.points, style));
            }
        }

        RouteGeometry routeGeometry = polyBuilder.build();
        RouteInfo info = new RouteInfo(null);
        info.stops = stops;
        info.geometry = routeGeometry;
        return info;
    }

    /**
     * Returns null when there is no GIS route or when getElement finds no product at the route's
     * product index.
     */
    public static Product productOf(HCICommon common, HCIGisRoute gis) {
        if (gis == null) {
            return null;
        }
        HCIProduct prod = TalnolorUtils.getElement(common.getProdL(), gis.getProdX());
        return prod != null ? new ProductWrapper(prod, common) : null;
    }

    /**
     * Writes into the section's GIS route, where the altitude getters read the values back. The
     * call is ignored when the section has no route.
     */
    public void setAltitudes(int min, int max, int pos, int neg) {
        if (section.getGis() == null) {
            return;
        }

        section.getGis().setMinAlt(min);
        section.getGis().setMaxAlt(max);
        section.getGis().setPosAlt(pos);
        section.getGis().setNegAlt(neg);
    }

    @Override
    public TalnolorDataTypes.IVGisType getIvGisType() {
        // Checks the section type against each known kind in turn, and any type not listed gives
        // UNKNOWN.
        return
                section.getType() == HCIConSectionType.TRSF ? TalnolorDataTypes.IVGisType.TRANSFER :
                        section.getType() == HCIConSectionType.WALK ? TalnolorDataTypes.IVGisType.WALK :
                                section.getType() == HCIConSectionType.BIKE ? TalnolorDataTypes.IVGisType.BIKE :
                                        section.getType() == HCIConSectionType.KISS ? TalnolorDataTypes.IVGisType.KISSRIDE :
                                                section.getType() == HCIConSectionType.PARK ? TalnolorDataTypes.IVGisType.PARKRIDE :
                                                        section.getType() == HCIConSectionType.TAXI ? TalnolorDataTypes.IVGisType.TAXI :
                                                                section.getType() == HCIConSectionType.TETA ? TalnolorDataTypes.IVGisType.TETA :
                                                                        section.getType() == HCIConSectionType.DEVI ? TalnolorDataTypes.IVGisType.DEVIATION :
                                                                                section.getType() == HCIConSectionType.CHKI ? TalnolorDataTypes.IVGisType.CHECKIN :
                                                                                        section.getType() == HCIConSectionType.CHKO ? TalnolorDataTypes.IVGisType.CHECKOUT :
                                                                                                TalnolorDataTypes.IVGisType.UNKNOWN;
    }

    @Override
    public void setSegments(Vector<RouteSegment> segments) {
        this.segments = segments;
    }

    @Override
    public void setPolygons(RouteGeometry polygons) {
        this.polygons = polygons;
    }

    @Override
    public List<? extends InfoHeaderItem> getItems() {
        // The departure stop comes first, then any segments, then the arrival stop, so the result
        // has at least two items.
        ArrayList<InfoHeaderItem> items = new ArrayList<>();
        items.add(getDepartureStop());
        if (segments != null) {
            items.addAll(segments);
        }
        items.add(getArrivalStop());
        return items;
    }

    /**
     * Colours come from the foreground, background and border of the icon of the product at
     * prodIdx. A plain style is returned when the product or the icon cannot be found.
     */
    public final DrawStyle buildDetailStyle(Integer styleIdx, Integer prodIdx) {
        // The line takes the colours of the icon of the product at prodIdx.
        HCIProduct prod = TalnolorUtils.getElement(common.getProdL(), prodIdx);
        HCIIcon icon = prod != null ? TalnolorUtils.getElement(common.getIcoL(), prod.getIcoX()) : null;
        return icon != null ? new ProductDrawStyle(new StyledProductIcon(icon.getRes(), null, TalnolorUtils.parseColor(icon.getFg()),
                TalnolorUtils.parseColor(icon.getBg()), TalnolorUtils.parseColor(icon.getBrd()), 0, null, null, null)) : new ProductDrawStyle();
    }

    @Override
    public String getDescription(boolean longDescription) {
        return RemarkUtils.getText(section, longDescription);
    }

    @Override
    public boolean hasDescription(boolean longDescription) {
        // Builds the text again instead of reusing getDescription, and counts as having a
        // description whenever the text is non-null.
        return RemarkUtils.getText(section, longDescription) != null;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public Message getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public boolean hasSegments() {
        return segments != null;
    }

    @Override
    public Vector<RouteSegment> getSegments() {
        return segments;
    }

    @Override
    public String getContext() {
        return section.getGis() != null ? section.getGis().getCtx() : null;
    }

    @Override
    public String getGisContext() {
        return getContext();
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public Stop getDepartureStop() {
        // A new stop is built from the connection on each call, and the same goes for the arrival
        // stop.
        return JourneyStopData.fromConnectionDeparture(connection, common, sectionIndex);
    }

    @Override
    public Stop getArrivalStop() {
        return JourneyStopData.fromConnectionArrival(connection, common, sectionIndex);
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getPositiveAltitude() {
        // -1 stands for no altitude data here and in the other altitude getters.
        return section.getGis() != null && section.getGis().getPosAlt() != null ? section.getGis().getPosAlt() : -1;
    }

    @Override
    public int getNegativeAltitude() {
        return section.getGis() != null && section.getGis().getNegAlt() != null ? section.getGis().getNegAlt() : -1;
    }

    @Override
    public int getChangeDuration() {
        // Taken from the section's journey, and 0 when the section has none.
        return section.getJny() != null ? section.getJny().getChgDurR() : 0;
    }

    @Override
    public int getMinAltitude() {
        return section.getGis() != null && section.getGis().getMinAlt() != null ? section.getGis().getMinAlt() : -1;
    }

    @Override
    public int getMaxAltitude() {
        return section.getGis() != null && section.getGis().getMaxAlt() != null ? section.getGis().getMaxAlt() : -1;
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return TalnolorDataTypes.ChangeRating.NO_INFO;
    }

    @Override
    public DrawStyle getDetailStyle() {
        return section.getGis() != null ? buildDetailStyle(section.getGis().getResLDrawStyleX(), section.getGis().getProdX()) : new ProductDrawStyle();
    }

    @Override
    public int getDistance() {
        // A distance of 0 is treated the same as a missing one, so both give -1.
        return section.getGis() != null && section.getGis().getDist() != null && section.getGis().getDist() != 0 ? section.getGis().getDist() : -1;
    }

    @Override
    public int getDuration() {
        // The durR value is preferred over durS, and each is converted with
        // TalnolorUtils.toSeconds. The result is -1 when neither is set.
        if (section.getGis() != null && section.getGis().getDurR() != null) {
            return TalnolorUtils.toSeconds(section.getGis().getDurR());
        } else if (section.getGis() != null && section.getGis().getDurS() != null) {
            return TalnolorUtils.toSeconds(section.getGis().getDurS());
        }
        return -1;
    }

    @Override
    public String getName() {
        return product != null ? product.getName() : null;
    }

    @Override
    public StyledProductIcon getIcon() {
        // Without a product, a default icon style is created in place of null.
        return product != null ? product.getIcon() : MiscUtils2.INSTANCE.createIconStyle(null);
    }

    @Override
    public DrawStyle getOverviewStyle() {
        return section.getGis() != null ? buildDetailStyle(section.getGis().getSumLDrawStyleX(), section.getGis().getProdX()) : new ProductDrawStyle();
    }

    @Override
    public boolean hasPolygons() {
        return polygons != null;
    }

    @Override
    public RouteGeometry getPolygons() {
        return polygons;
    }

    @Override
    public boolean isHidden() {
        return section.getHide();
    }

    @Override
    public boolean isIndoor() {
        // Returns true as soon as one remark referenced by the GIS route has type A and the code
        // "indoor", in any letter case.
        if (section.getGis() == null) {
            return false;
        }
        List<Integer> remList = section.getGis().getRRefL();
        for (int i = 0; remList != null && i < remList.size(); i++) {
            HCIRemark remark = common.getRemL().get(remList.get(i));
            if (remark.getType() == HCIRemarkType.A && remark.getCode() != null && "indoor".equalsIgnoreCase(remark.getCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPolyData() {
        HCIGisRoute gis = section.getGis();
        // Polyline data counts as loadable only when the GIS route has a non-empty context and its
        // getPoly flag is set.
        return gis != null && !TextUtils.isEmpty(gis.getCtx()) && gis.getGetPoly();
    }

    @Override
    public void loadData(JourneyLoader loader, LoadDataCallback callback) {
        // The loader receives this object itself, and setSegments, setPolygons or setAltitudes can
        // fill in what it loads.
        loader.create(requestFactory, sectionIndex, this, callback).execute();
    }

    @Override
    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

}
