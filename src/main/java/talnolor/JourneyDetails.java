/*
 * Converts a journey-details service result into the app's stop and property model. The
 * constructor does all the work at once. It collects messages, builds the route geometry, and
 * derives operation days, product names and numbers, directions and remarks, each tied to an
 * optional stop range over the journey's stop list. It then prebuilds one item per stop.
 * Afterwards the accessors only read these fields or the underlying journey. Service stop
 * references are resolved to list positions by linear search, either by location index or by stop
 * index.
 */
package talnolor;

import de.talnolor.app.MainConfig;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;
import java.util.List;

public class JourneyDetails
        implements AllStops, LocationListSource {
    public List<Message> messages;
    public List<InfoHeaderItem> sections;
    public RouteGeometry info;
    public HCIJourney journey;
    public HCICommon common;
    public AttributeList<ServiceDays> operationDays;
    public AttributeList<String> productNames;
    public AttributeList<String> productNumbers;
    public AttributeList<String> directions;
    /**
     * journey attributes with the stop index range they apply to
     */
    public AttributeList<JourneyAttribute> attributes;

    public JourneyDetails(HCIServiceResult_JourneyDetails headerData) {
        this(headerData.getJourney(), headerData.getCommon(), headerData.getGlobMsgL(), headerData.getFpB(),
                headerData.getFpE());
    }

    public JourneyDetails(HCIJourney journey, HCICommon common, List<HCIMessage> journeyMsgL,
                          String fromPossibilities, String toPossibilities) {

        this.journey = journey;
        this.common = common;

        messages = new ArrayList<>();
        // Global messages are added before the journey's own messages, so getMessage indexes them
        // first.
        TalnolorUtils.addMessages(messages, journeyMsgL, common, true, null);
        TalnolorUtils.addMessages(messages, journey.getMsgL(), common, false, null);
        // hasDetails and getRequest reflect this value until setRequest replaces it.
        info = new JourneyBuilder().build(common, journey);

        operationDays = new AttributeList<>();
        if (journey.getSDaysL().size() > 0) {
            StopRange operationDaysRange;
            for (int i = 0; i < journey.getSDaysL().size(); ++i) {
                // a range covering the whole journey is stored as no range
                HCIServiceDays dayItem = journey.getSDaysL().get(i);
                // A range covering the first to last stop is stored as null. Example: with 5
                // stops, fix 0 and tix 4 give null, while fix 1 and tix 4 give the range 1..4.
                int fix = findStopIndexByLocX(dayItem.getFLocX());
                int tix = findStopIndexByLocX(dayItem.getTLocX());
                if (fix != 0 || tix != getStopCount() - 1) {
                    operationDaysRange = new StopRange(fix, tix, null);
                } else {
                    operationDaysRange = null;
                }
                operationDays.entries.add(new SimpleJourneyProperty<>(TalnolorUtils.parseOperationDays(dayItem, fromPossibilities, toPossibilities),
                        operationDaysRange)
                );
            }
        }

        List<HCIJourneyStop> stops = journey.getStopL();

        productNames = new AttributeList<>();
        productNumbers = new AttributeList<>();
        int currentProduct = journey.getProdX();
        int currentLowerIndex = 0;
        // Splits the stops into runs that share a departure product. A run closes when a stop
        // names a different product, or at the last stop. The boundary stop belongs to both
        // neighbouring ranges. Example: with 5 stops where stop 2 switches from product 0 to 1,
        // the ranges are 0..2 for product 0 and 2..4 for product 1.
        for (int i = 0, n = stops.size(); i < n; i++) {
            HCIJourneyStop stop = stops.get(i);
            if ((stop.getDProdX() != null && stop.getDProdX() != currentProduct) || i == n - 1) {
                StopRange productRange = new StopRange(currentLowerIndex, i, null);
                productNames.entries.add(new SimpleJourneyProperty<>(common.getProdL().get(currentProduct).getName(), productRange));
                productNumbers.entries.add(new SimpleJourneyProperty<>(common.getProdL().get(currentProduct).getNumber(), productRange));
                // At the last stop the product is not switched, because no later range follows.
                if (i != n - 1) {
                    currentProduct = stop.getDProdX();
                }
                currentLowerIndex = i;
            }
        }
        // With no stops the loop adds nothing, so the journey's own product is added here without
        // a range.
        if (stops.size() == 0) {
            productNames.add(common.getProdL().get(currentProduct).getName());
            productNumbers.add(common.getProdL().get(currentProduct).getNumber());
        }

        directions = new AttributeList<>();
        directions.add(journey.getDirTxt());

        attributes = new AttributeList<>();
        HCIJourneyRemark remark;
        HCIRemark cached;
        for (int n = journey.getRemL().size(), i = 0; i < n; ++i) {
            remark = journey.getRemL().get(i);
            cached = TalnolorUtils.getElement(common.getRemL(), remark.getRemX());
            if (cached.getType() == HCIRemarkType.A
                    || (MainConfig.instance.getBoolean("INFOTEXTS_FOR_TRAINS", false)
                    && cached.getType() == HCIRemarkType.I)) {
                StopRange range = null;
                int from = findStopIndexByIdx(remark.getFIdx());
                int to = findStopIndexByIdx(remark.getTIdx());
                // Unresolved stops or a span from first to last stop leave the range null, so the
                // remark applies to the whole journey. A single stop is stored with -1 as its end.
                // Example: a remark only at stop 3 gives StopRange(3, -1).
                if (from != -1 && to != -1 && (from != 0 || to != getStopCount() - 1)) {
                    if (from == to) {
                        to = -1;
                    }
                    range = new StopRange(from, to, null);
                }
                attributes.entries.add(new SimpleJourneyProperty<>(new JourneyRemark(cached.getCode(), cached.getTxtN(), cached.getPrio()), range));
            }
        }

        sections = new ArrayList<>();
        // Each stop is built here once through getStop, so getLocations returns these items
        // without rebuilding them.
        for (int i = 0; i < getStopCount(); ++i) {
            sections.add(getStop(i));
        }
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        return this.attributes;
    }

    @Override
    public Stop getStop(int position) {

        // The first stop is built as departure-only and the last as arrival-only. With a single
        // stop, position 0 takes the departure branch.
        if (position == 0) {
            return JourneyStopData.fromDepartureStop(common, journey.getStopL().get(position), journey.getApproxDelay());
        }

        if (position == getStopCount() - 1) {
            return JourneyStopData.fromArrivalStop(common, journey.getStopL().get(position), journey.getApproxDelay());
        }

        return JourneyStopData.fromFullStop(common, journey.getStopL().get(position), journey.getApproxDelay());
    }

    @Override
    public int getStopCount() {
        return journey.getStopL().size();
    }

    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return productNames;
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return productNumbers;
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return directions;
    }

    @Override
    public Message getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    @Override
    public JourneyPropertyList<ServiceDays> getOperationDays() {
        return operationDays;
    }

    /**
     * The callback must be a ParallelLoader, otherwise the cast throws.
     */
    @Override
    public void load(JourneyLoader loader, LoadDataCallback callback) {
        // all data is already set in the constructor, so loading completes at once
        ((ParallelLoader) callback).onLoadingComplete();
    }

    @Override
    public boolean hasDetails() {
        return info != null;
    }

    @Override
    public void setRequest(RouteGeometry info) {
        this.info = info;
    }

    @Override
    public RouteGeometry getRequest() {
        return info;
    }

    @Override
    public int getProgress() {
        // Uses realtime progress only when isRealtime holds, and the planned progress otherwise.
        return isRealtime() ? journey.getProcRT() : journey.getProc();
    }

    public final boolean isRealtime() {
        // Realtime needs both a realtime last-passed stop and a realtime progress of zero or more.
        return journey.getLPassStRT() != null && journey.getProcRT() >= 0;
    }

    @Override
    public TalnolorDateTime getDate() {
        return TalnolorUtils.parseDate(journey.getDate());
    }

    @Override
    public List<? extends InfoHeaderItem> getLocations() {
        return sections;
    }

    @Override
    public int getPrevStopIndex() {
        // Returns the stop's service index as given, not a list position resolved through
        // findStopIndexByIdx, or -1 when no stop or index is present.
        HCIJourneyStop stop = isRealtime() ? journey.getLPassStRT() : journey.getLPassSt();
        return stop == null || stop.getIdx() == null ? -1 : stop.getIdx();
    }

    /**
     * @return -1 when not found
     */
    public final int findStopIndexByLocX(Integer locX) {
        // Linear search that returns the first stop whose location index equals locX.
        if (locX == null) {
            return -1;
        }
        for (int n = journey.getStopL().size(), i = 0; i < n; ++i) {
            if (locX.equals(journey.getStopL().get(i).getLocX())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return -1 when not found
     */
    public final int findStopIndexByIdx(Integer idx) {
        // Maps a service stop index to its position in the stop list, returning the first match.
        if (idx == null) {
            return -1;
        }
        for (int n = journey.getStopL().size(), i = 0; i < n; ++i) {
            if (idx.equals(journey.getStopL().get(i).getIdx())) {
                return i;
            }
        }
        return -1;
    }

}
