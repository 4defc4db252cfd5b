/*
 * Presents one section of an HCI connection, chosen by sectionIndex, as a journey. The section's
 * journey record and the shared HCICommon lookup tables supply most values, while the first and
 * last stops come from the connection's departure and arrival for that section. The constructor
 * does all derivation once: the message list, operation days, product name and number ranges,
 * attribute remarks, change info and the cached stop list. The getters then return these or read
 * the HCI fields directly. The JourneyConSection methods repeat the journey methods under other
 * names, and loadDetails hands this object to a loader together with the connection context.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.List;

public class SectionJourney extends BaseHciJourney implements JourneySection, JourneyConSection, JourneyStopSource {

    /**
     * The connection wrapper that supplies the service-day bounds and is passed on to the loader
     * in loadDetails.
     */
    public final HciConnection context;

    public final HCIConnection connection;
    public final HCIConSection section;
    public final int sectionIndex;
    public final List<InfoHeaderItem> stops;
    public final List<Message> messages;
    public final AttributeList<ServiceDays> operationDays;
    public final AttributeList<String> productNames;
    public final AttributeList<String> productNumbers;
    public final AttributeList<JourneyAttribute> attributes;
    /**
     * Not final, because setChangeInfo can replace what the constructor builds.
     */
    public RouteGeometry changeInfo;

    public SectionJourney(HciConnection context, HCIConnection connection,
                          HCICommon common, int sectionIndex) {
        super(connection.getSecL().get(sectionIndex).getJny(), common);
        this.context = context;
        this.connection = connection;

        // This is the same section whose journey record the super call received.
        section = connection.getSecL().get(sectionIndex);
        this.sectionIndex = sectionIndex;

        messages = new ArrayList<>();
        // Each HIM reference on the journey is an index into the common HIM list. The journey's
        // HIM messages come first, followed by the section's own message list.
        for (HCIJourneyHimMsg msg : getHciJourney().getHimL()) {
            messages.add(
                    TalnolorUtils.createHimMessage(common.getHimL().get(msg.getHimX()),
                            common, false, getName())
            );
        }
        TalnolorUtils.addMessages(messages, section.getMsgL(), common, false, getName());

        // The section's departure stop index is passed negated, or 0 when the departure or its
        // index is missing. A departure index of 4 therefore shifts the journey's messages by -4.
        int shift;
        if (section.getDep() == null || section.getDep().getIdx() == null) {
            shift = 0;
        } else {
            shift = section.getDep().getIdx();
        }
        TalnolorUtils.addMessagesWithOffset(messages, getHciJourney().getMsgL(), common, false, getName(), -shift);

        operationDays = new AttributeList<>();
        // Adds one ServiceDays entry per service-days record, each limited to the start and end
        // day of the connection context.
        if (getHciJourney().getSDaysL().size() > 0) {
            for (int j = 0; j < getHciJourney().getSDaysL().size(); j++) {
                operationDays.add(
                        TalnolorUtils.createOperationDays(getHciJourney().getSDaysL().get(j), context.getStartDay(), context.getEndDay())
                );
            }
        }

        List<HCIJourneyStop> stopL = getHciJourney().getStopL();

        productNames = new AttributeList<>();
        productNumbers = new AttributeList<>();
        // Example: five stops whose departure products are null, null, 7, null, null on a journey
        // with product 3 give the range 0 to 2 for product 3 and 2 to 4 for product 7. A null
        // departure product never closes a range, and at the last stop the current product is not
        // advanced.
        int currentProdX = getHciJourney().getProdX();
        int start = 0;
        // A range closes at a stop whose departure product differs from the current one, and always at
        // the last stop. The next range starts at that same stop, so neighbouring ranges share a
        // boundary stop.
        for (int i = 0; i < stopL.size(); i++) {
            HCIJourneyStop stop = stopL.get(i);
            if ((stop.getDProdX() != null && stop.getDProdX() != currentProdX)
                    || i == stopL.size() - 1) {
                StopRange range = new StopRange(start, i, null);
                productNames.entries.add(new SimpleJourneyProperty<>(
                        common.getProdL().get(currentProdX).getName(), range));
                productNumbers.entries.add(new SimpleJourneyProperty<>(
                        common.getProdL().get(currentProdX).getNumber(), range));
                if (i != stopL.size() - 1) {
                    currentProdX = stop.getDProdX();
                }
                start = i;
            }
        }
        // With no stops the loop adds nothing, so one entry without a stop range is added for the
        // journey's own product.
        if (stopL.size() == 0) {
            productNames.add(common.getProdL().get(currentProdX).getName());
            productNumbers.add(common.getProdL().get(currentProdX).getNumber());
        }

        attributes = new AttributeList<>();
        for (int i = 0; i < getHciJourney().getRemL().size(); i++) {
            HCIJourneyRemark remark = getHciJourney().getRemL().get(i);
            HCIRemark remText = TalnolorUtils.getElement(common.getRemL(), remark.getRemX());
            // Only remarks of type A become attributes, and all other remarks are skipped.
            if (remText.getType() == HCIRemarkType.A) {
                StopRange stopRange = null;
                int from = findStopIndex(remark.getFIdx());
                int to = findStopIndex(remark.getTIdx());
                // The range stays null when either end is not found or when it spans the whole
                // stop list. With five stops, 0 to 4 gives null, while 1 to 4 gives a range.
                if (from != -1 && to != -1 && (from > 0 || to < getHciJourney().getStopL().size() - 1)) {
                    stopRange = new StopRange(from, to, null);
                }
                attributes.entries.add(new SimpleJourneyProperty<>(new JourneyRemark(
                        remText.getCode(), remText.getTxtN(), remText.getPrio()), stopRange));
            }
        }
        changeInfo = new JourneyBuilder().build(common, getHciJourney());

        // The stops are cached once here, and later getStop calls build new stop objects rather
        // than reading this list.
        stops = new ArrayList<>();
        for (int i = 0; i < getStopCount(); i++) {
            stops.add(getStop(i));
        }
    }

    @Override
    public Stop getStop(int idx) {
        // The first and last stops come from the connection's departure and arrival data for this
        // section, and the middle stops come from the journey's stop list at the same index.
        if (idx == 0) {
            return JourneyStopData.fromConnectionDeparture(connection,
                    getCommon(), sectionIndex);
        } else if (idx == getStopCount() - 1) {
            return JourneyStopData.fromConnectionArrival(connection,
                    getCommon(), sectionIndex);
        } else {
            HCIConSection conSection = connection.getSecL().get(sectionIndex);
            boolean approxDelay = conSection.getJny() != null ? conSection.getJny().getApproxDelay() : false;
            return JourneyStopData.fromFullStop(getCommon(),
                    conSection.getJny().getStopL().get(idx), approxDelay);
        }
    }

    /**
     * Realtime data counts only when a realtime last-passed stop exists and the realtime progress
     * is zero or more.
     */
    public final boolean hasRealtimeStops() {
        return getHciJourney().getLPassStRT() != null && getHciJourney().getProcRT().intValue() >= 0;
    }

    /**
     * Maps a stop idx value to its position in the journey's stop list by a linear search, and a
     * null idx or no match gives -1. Integer.equals compares values, not boxed identities.
     */
    public final int findStopIndex(Integer idx) {
        if (idx == null) {
            return -1;
        }
        for (int i = 0; i < getHciJourney().getStopL().size(); i++) {
            if (idx.equals(getHciJourney().getStopL().get(i).getIdx())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getParallelJourneyCount() {
        return section.getParJnyL().size();
    }

    /**
     * Each call wraps the section's parallel journey anew as a BaseHciJourney over the same common
     * tables.
     */
    @Override
    public Journey getParallelJourney(int idx) {
        return new BaseHciJourney(section.getParJnyL().get(idx), getCommon());
    }

    @Override
    public boolean isConnectionSection() {
        return true;
    }

    @Override
    public boolean isStandaloneJourney() {
        return false;
    }

    @Override
    public int getDuration() {
        return TalnolorUtils.parseDuration(getHciJourney().getDurS());
    }

    @Override
    public Stop getDepartureStop() {
        return JourneyStopData.fromConnectionDeparture(connection,
                getCommon(), sectionIndex);
    }

    @Override
    public Stop getArrivalStop() {
        return JourneyStopData.fromConnectionArrival(connection,
                getCommon(), sectionIndex);
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public boolean hasNoteText(boolean includeCancelled) {
        // Both note methods take the section's text from RemarkUtils, and this one only checks
        // that text for null.
        return RemarkUtils.getText(section, includeCancelled) != null;
    }

    @Override
    public String getNoteText(boolean includeCancelled) {
        return RemarkUtils.getText(section, includeCancelled);
    }

    @Override
    public int getDistance() {
        // A missing distance gives -1.
        return getHciJourney().getDist() == null ? -1 : getHciJourney().getDist();
    }

    @Override
    public TalnolorDateTime getDate() {
        // The date comes from the connection rather than from this section's journey.
        return TalnolorUtils.parseDate(connection.getDate());
    }

    @Override
    public int getLastPassedStopIndex() {
        // The realtime and planned fields are chosen as a pair through hasRealtimeStops, and a
        // missing stop or index gives -1.
        if (hasRealtimeStops()) {
            return getHciJourney().getLPassStRT() != null && getHciJourney().getLPassStRT().getIdx() != null
                    ? getHciJourney().getLPassStRT().getIdx() : -1;
        } else {
            return getHciJourney().getLPassSt() != null && getHciJourney().getLPassSt().getIdx() != null
                    ? getHciJourney().getLPassSt().getIdx() : -1;
        }
    }

    @Override
    public int getProgress() {
        // Uses the same realtime-versus-planned choice as getLastPassedStopIndex.
        return hasRealtimeStops() ? getHciJourney().getProcRT() : getHciJourney().getProc();
    }

    /**
     * Example: stop lists of size 0, 1 or 2 all give 2, and a list of size 5 gives 5.
     */
    @Override
    public int getStopCount() {
        // Always counts at least the departure and the arrival
        return 2 + Math.max(0, getHciJourney().getStopL().size() - 2);
    }

    @Override
    public ChangeRating getChangeRating() {
        int chRating;
        // A realtime rating of 0 falls back to the planned rating.
        if (getHciJourney().getChRatingRT() != 0) {
            chRating = getHciJourney().getChRatingRT();
        } else {
            chRating = getHciJourney().getChRatingSoll();
        }

        // Only the values 5, 4, 2 and 1 map to a rating, so any other value, such as 3 or 0, gives
        // NO_INFO.
        switch (chRating) {
            case 5:
                return ChangeRating.IMPOSSIBLE;
            case 4:
                return ChangeRating.UNLIKELY;
            case 2:
                return ChangeRating.REACHABLE;
            case 1:
                return ChangeRating.GUARANTEED;
        }
        return ChangeRating.NO_INFO;
    }

    /**
     * Because && binds tighter than ||, the section counts as cancelled when the departure's dInR
     * or the arrival's aOutR is explicitly false. A null flag does not cancel it.
     */
    @Override
    public ProblemState getProblemState() {
        // Check if this section is cancelled
        if (section.getDep().getDInR() != null && !section.getDep().getDInR()
                || section.getArr().getAOutR() != null
                && !section.getArr().getAOutR()) {
            return ProblemState.CANCEL;
        }
        return ProblemState.INTIME;
    }

    @Override
    public int getChangeDuration() {
        return getHciJourney().getChgDurR();
    }

    @Override
    public GeoPoint getPosition() {
        // GeoPoint takes the y coordinate first and x second, and a missing position gives null.
        return getHciJourney().getPos() == null ? null
                : new GeoPoint(getHciJourney().getPos().getY(), getHciJourney().getPos().getX());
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
    public String getGisContext() {
        return section.getGis() != null ? section.getGis().getCtx() : null;
    }

    /**
     * Each of the four altitude getters returns -1 when the GIS data or that particular value is
     * missing.
     */
    @Override
    public int getMaxAltitude() {
        return section.getGis() != null
                && section.getGis().getMaxAlt() != null
                ? section.getGis().getMaxAlt() : -1;
    }

    @Override
    public int getPositiveAltitude() {
        return section.getGis() != null
                && section.getGis().getPosAlt() != null
                ? section.getGis().getPosAlt() : -1;
    }

    @Override
    public int getMinAltitude() {
        return section.getGis() != null
                && section.getGis().getMinAlt() != null
                ? section.getGis().getMinAlt() : -1;
    }

    @Override
    public int getNegativeAltitude() {
        return section.getGis() != null
                && section.getGis().getNegAlt() != null
                ? section.getGis().getNegAlt() : -1;
    }

    @Override
    public List<? extends InfoHeaderItem> getStopItems() {
        return stops;
    }

    @Override
    public JourneyPropertyList<String> getProductNames() {
        return productNames;
    }

    @Override
    public JourneyPropertyList<String> getProductNumbers() {
        return productNumbers;
    }

    @Override
    public JourneyPropertyList<String> getDestinations() {
        // Builds a new one-element list on each call, or returns null when there is no
        // destination.
        if (getDestination() != null) {
            AttributeList<String> destinations = new AttributeList<>();
            destinations.add(getDestination());
            return destinations;
        }
        return null;
    }

    @Override
    public JourneyPropertyList<ServiceDays> getOperationDays() {
        return operationDays;
    }

    /** The members under their JourneyConSection names (the section as the alerts, navigation and storage read it). */
    @Override
    public int getPartialCount() {
        return getParallelJourneyCount();
    }

    @Override
    public Journey getJourney(int index) {
        return getParallelJourney(index);
    }

    @Override
    public TalnolorDateTime getDepartureDate() {
        return getDate();
    }

    @Override
    public JourneyPropertyList<String> getNames() {
        return getProductNames();
    }

    @Override
    public JourneyPropertyList<String> getNumbers() {
        return getProductNumbers();
    }

    @Override
    public JourneyPropertyList<String> getDirections() {
        return getDestinations();
    }

    @Override
    public int getPrevStopIndex() {
        return getLastPassedStopIndex();
    }

    @Override
    public void loadDetails(JourneyLoader loader, LoadDataCallback listener) {
        // Creates the loader with the connection context, the section index and this section, then
        // runs it at once.
        loader.create(context, sectionIndex, this, listener).execute();
    }

    @Override
    public RouteGeometry getChangeInfo() {
        return changeInfo;
    }

    @Override
    public void setChangeInfo(RouteGeometry changeInfo) {
        // Replaces the value the constructor built, and hasChangeInfo reports whether one is set.
        this.changeInfo = changeInfo;
    }

    @Override
    public boolean hasChangeInfo() {
        return changeInfo != null;
    }

}
