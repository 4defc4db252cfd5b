/*
 * Converts HCI response objects into Stop values. Each value carries one stop's location,
 * scheduled and real-time times, platforms, cancel and hide flags, delay colors, time-zone
 * offsets, optional indoor locations, attributes and messages. fromDepartureStop fills the
 * departure side, fromArrivalStop the arrival side and fromFullStop both sides. The two connection
 * methods pick a section's departure or arrival stop and pass on its journey's approximate-delay
 * flag. Every factory resolves the location by index into the common location list and lets the
 * constructor convert it and copy its messages. It then sets the fields, adds type-A remarks as
 * attributes and appends the stop's own messages.
 */
package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.List;

public class JourneyStopData implements Stop {

    /**
     * A time of -1 marks a missing value: the factories keep -1 when the time string is null and
     * store the parsed value otherwise.
     */
    public int arrivalTime = -1;
    public int rtArrivalTime = -1;
    public boolean arrivalCanceled;
    public boolean arrivalHideTime;
    public int arrivalTzOffset;
    public boolean arrivalApproxDelay;
    public Platform arrivalPlatform;
    public boolean arrivalPlatformChanged;
    /**
     * Delay colors default to 0 and are overwritten with the getIconColor result for each side a
     * factory fills.
     */
    public int arrivalDelayColor = 0;

    public int departureTime = -1;
    public int rtDepartureTime = -1;
    public boolean departureCanceled;
    public boolean departureHideTime;
    public int departureTzOffset;
    public boolean departureApproxDelay;
    public Platform departurePlatform;
    public boolean departurePlatformChanged;
    public int departureDelayColor = 0;

    public boolean additionalStop;

    public Location location;

    /**
     * Only fromDepartureStop sets this, and only when the stop has a departure location index;
     * otherwise it stays null, including for full stops.
     */
    public Location indoorStart;

    /**
     * Only fromArrivalStop sets this, under the same rule for the arrival location index.
     */
    public Location indoorTarget;

    /**
     * Holds the location's messages first, copied by the constructor, followed by the stop's own
     * messages appended in addMessages.
     */
    public List<Message> messages;
    public AttributeList<JourneyAttribute> attributes;

    /**
     * The location is converted first because both the message copy below and addMessages read it.
     */
    public JourneyStopData(HCILocation loc, HCICommon common) {
        location = new LocationConverter().convertLocation(loc, common);

        // Visible Messages
        messages = new ArrayList<>();
        // Attributes
        attributes = new AttributeList<>();
        for (int i = 0; i < location.getMessageCount(); i++) {
            messages.add(location.getMessage(i));
        }

    }

    /**
     * Feeds the arrival stop of the section at sectionIndex to fromArrivalStop; a section without
     * a journey gives false for the approximate-delay flag.
     */
    public static JourneyStopData fromConnectionArrival(HCIConnection connection, HCICommon common, int sectionIndex) {
        HCIConSection section = connection.getSecL().get(sectionIndex);
        boolean approxDelay = false;
        if (section.getJny() != null) {
            approxDelay = section.getJny().getApproxDelay();
        }
        return fromArrivalStop(common, section.getArr(), approxDelay);
    }

    /**
     * Only the departure side is filled here; arrival times, platform and flags keep their
     * defaults, although both time-zone offsets are read.
     */
    public static JourneyStopData fromDepartureStop(HCICommon common, HCIJourneyStop journeyStop, boolean hasRtInfo) {

        HCILocation dLoc = TalnolorUtils.safeGet(common.getLocL(), journeyStop.getLocX());
        Platform platform = PlatformConverter.convertPlatform(journeyStop.getDPltfS());

        Platform rtPlatform = PlatformConverter.convertPlatform(journeyStop.getDPltfR());

        int time = -1;

        if (journeyStop.getDTimeS() != null) {
            time = TalnolorUtils.parseTime(journeyStop.getDTimeS());
        }

        int rtTime = -1;

        if (journeyStop.getDTimeR() != null) {
            rtTime = TalnolorUtils.parseTime(journeyStop.getDTimeR());
        }

        boolean isCancelled = journeyStop.getDCncl();

        JourneyStopData result = new JourneyStopData(dLoc, common);
        // The hasRtInfo argument becomes the approximate-delay flag, and that flag is what the
        // connection factories pass in.
        result.departureApproxDelay = hasRtInfo;

        result.departurePlatformChanged = journeyStop.getDPlatfCh();

        // The real-time platform is used when a change is flagged or no scheduled platform exists.
        // For example, with scheduled 3 and real-time 5, a change gives 5 and no change gives 3.
        // With no scheduled platform the real-time one is used even if it is null. This reads the
        // flag assigned just before, so that assignment must come first.
        result.departurePlatform = result.hasDeparturePlatformChange() || platform == null ? rtPlatform : platform;

        result.rtDepartureTime = rtTime;
        result.departureTime = time;

        result.departureCanceled = isCancelled;

        result.additionalStop = journeyStop.getIsAdd();

        result.departureDelayColor = TalnolorUtils.getIconColor(common, journeyStop.getDIconRX());
        result.departureHideTime = journeyStop.getDHide();

        // The indoor location is fetched with a plain list get rather than safeGet, converted like
        // the stop location and then retyped as indoor.
        if (journeyStop.getDLocX() != null) {
            HCILocation indoorStart = common.getLocL().get(journeyStop.getDLocX());
            Location indoor = new LocationConverter().convertLocation(indoorStart, common);
            indoor.setType(Location.TYP_INDOOR);
            result.indoorStart = indoor;
        }

        // Stop-Location-Remark
        List<Integer> remLocStop = dLoc.getRRefL();
        // Each remark index of the stop location is resolved in the common remark list. Only type
        // A remarks become attributes, keeping code, text and priority; other types are skipped.
        for (Integer rem : remLocStop) {
            HCIRemark locRem = common.getRemL().get(rem);
            if (locRem.getType() == HCIRemarkType.A) {
                result.attributes.add(new JourneyRemark(
                        locRem.getCode(), locRem.getTxtN(), locRem.getPrio()));
            }
        }

        addMessages(result, journeyStop, common);

        // A missing offset becomes 0, and both offsets are set whichever side the factory fills.
        result.arrivalTzOffset = journeyStop.getATZOffset() != null ? journeyStop.getATZOffset() : 0;
        result.departureTzOffset = journeyStop.getDTZOffset() != null ? journeyStop.getDTZOffset() : 0;
        return result;
    }

    /**
     * Mirrors fromConnectionArrival, using the section's departure stop instead.
     */
    public static JourneyStopData fromConnectionDeparture(HCIConnection connection, HCICommon common, int sectionIndex) {
        HCIConSection section = connection.getSecL().get(sectionIndex);
        boolean approxDelay = false;
        if (section.getJny() != null) {
            approxDelay = section.getJny().getApproxDelay();
        }

        return fromDepartureStop(common, section.getDep(), approxDelay);
    }

    /**
     * Fills both sides from one stop: departure as in fromDepartureStop and arrival as in
     * fromArrivalStop. The single hasRtInfo value is used for both approximate-delay flags, and no
     * indoor locations are set.
     */
    public static JourneyStopData fromFullStop(HCICommon common, HCIJourneyStop journeyStop, boolean hasRtInfo) {

        HCILocation dLoc = TalnolorUtils.safeGet(common.getLocL(), journeyStop.getLocX());
        Platform dPlatform = PlatformConverter.convertPlatform(journeyStop.getDPltfS());

        Platform rtDPlatform = PlatformConverter.convertPlatform(journeyStop.getDPltfR());

        int time = -1;

        if (journeyStop.getDTimeS() != null) {
            time = TalnolorUtils.parseTime(journeyStop.getDTimeS());
        }

        int rtTime = -1;

        if (journeyStop.getDTimeR() != null) {
            rtTime = TalnolorUtils.parseTime(journeyStop.getDTimeR());
        }

        boolean isCancelled = journeyStop.getDCncl();

        JourneyStopData result = new JourneyStopData(dLoc, common);
        result.departureApproxDelay = hasRtInfo;

        result.departurePlatformChanged = journeyStop.getDPlatfCh();

        result.departurePlatform = result.hasDeparturePlatformChange() || dPlatform == null ? rtDPlatform : dPlatform;

        result.rtDepartureTime = rtTime;
        result.departureTime = time;

        result.departureCanceled = isCancelled;

        result.additionalStop = journeyStop.getIsAdd();

        result.departureDelayColor = TalnolorUtils.getIconColor(common, journeyStop.getDIconRX());
        result.departureHideTime = journeyStop.getDHide();

        Platform aPlatform = PlatformConverter.convertPlatform(journeyStop.getAPltfS());

        Platform rtAPlatform = PlatformConverter.convertPlatform(journeyStop.getAPltfR());

        int aTime = -1;

        if (journeyStop.getATimeS() != null) {
            aTime = TalnolorUtils.parseTime(journeyStop.getATimeS());
        }

        int aRtTime = -1;

        if (journeyStop.getATimeR() != null) {
            aRtTime = TalnolorUtils.parseTime(journeyStop.getATimeR());
        }

        boolean aCanceled = journeyStop.getACncl();

        result.arrivalApproxDelay = hasRtInfo;
        result.arrivalPlatformChanged = journeyStop.getAPlatfCh();
        // Uses the same platform choice as the departure side, reading the arrival change flag
        // assigned just before.
        result.arrivalPlatform = result.hasArrivalPlatformChange() || aPlatform == null ? rtAPlatform : aPlatform;
        result.rtArrivalTime = aRtTime;
        result.arrivalTime = aTime;
        result.arrivalCanceled = aCanceled;
        result.arrivalDelayColor = TalnolorUtils.getIconColor(common, journeyStop.getAIconRX());
        result.arrivalHideTime = journeyStop.getAHide();

        // Stop-Location-Remark
        List<Integer> remLocStop = dLoc.getRRefL();
        for (Integer rem : remLocStop) {
            HCIRemark locRem = common.getRemL().get(rem);
            if (locRem.getType() == HCIRemarkType.A) {
                result.attributes.add(new JourneyRemark(
                        locRem.getCode(), locRem.getTxtN(), locRem.getPrio()));
            }
        }

        addMessages(result, journeyStop, common);

        result.arrivalTzOffset = journeyStop.getATZOffset() != null ? journeyStop.getATZOffset() : 0;
        result.departureTzOffset = journeyStop.getDTZOffset() != null ? journeyStop.getDTZOffset() : 0;
        return result;
    }

    /**
     * Appends the stop's message list to the result's messages, passing the location name and the
     * negated stop index, or 0 when the index is null; for example, index 5 passes -5.
     */
    public static void addMessages(JourneyStopData journeyStop, HCIJourneyStop journeyStop1, HCICommon common) {
        TalnolorUtils.appendMessages(journeyStop.messages, journeyStop1.getMsgL(), common, false, journeyStop.location.getName(), journeyStop1.getIdx() != null ? -journeyStop1.getIdx() : 0);
    }

    /**
     * Arrival counterpart of fromDepartureStop; departure fields keep their defaults apart from
     * the time-zone offset.
     */
    public static JourneyStopData fromArrivalStop(HCICommon common, HCIJourneyStop journeyStop, boolean hasRtInfo) {
        HCILocation aLoc = TalnolorUtils.safeGet(common.getLocL(), journeyStop.getLocX());
        Platform platform = PlatformConverter.convertPlatform(journeyStop.getAPltfS());

        Platform rtPlatform = PlatformConverter.convertPlatform(journeyStop.getAPltfR());

        int time = -1;

        if (journeyStop.getATimeS() != null) {
            time = TalnolorUtils.parseTime(journeyStop.getATimeS());
        }

        int rtTime = -1;

        if (journeyStop.getATimeR() != null) {
            rtTime = TalnolorUtils.parseTime(journeyStop.getATimeR());
        }

        boolean canceled = journeyStop.getACncl();

        JourneyStopData result = new JourneyStopData(aLoc, common);
        result.arrivalApproxDelay = hasRtInfo;
        result.arrivalPlatformChanged = journeyStop.getAPlatfCh();
        result.arrivalPlatform = result.hasArrivalPlatformChange() || platform == null ? rtPlatform : platform;
        result.rtArrivalTime = rtTime;
        result.arrivalTime = time;
        result.arrivalCanceled = canceled;

        result.additionalStop = journeyStop.getIsAdd();

        result.arrivalDelayColor = TalnolorUtils.getIconColor(common, journeyStop.getAIconRX());
        result.arrivalHideTime = journeyStop.getAHide();

        // Set only when an arrival location index is present; it is resolved by a direct get and
        // retyped as indoor.
        if (journeyStop.getALocX() != null) {
            HCILocation indoorTarget = common.getLocL().get(journeyStop.getALocX());
            Location indoor = new LocationConverter().convertLocation(indoorTarget, common);
            indoor.setType(Location.TYP_INDOOR);
            result.indoorTarget = indoor;
        }

        // Stop-Location-Remark
        List<Integer> remLocStop = aLoc.getRRefL();
        for (Integer rem : remLocStop) {
            HCIRemark locRem = common.getRemL().get(rem);
            if (locRem.getType() == HCIRemarkType.A) {
                result.attributes.add(new JourneyRemark(
                        locRem.getCode(), locRem.getTxtN(), locRem.getPrio()));
            }
        }

        addMessages(result, journeyStop, common);

        result.arrivalTzOffset = journeyStop.getATZOffset() != null ? journeyStop.getATZOffset() : 0;
        result.departureTzOffset = journeyStop.getDTZOffset() != null ? journeyStop.getDTZOffset() : 0;
        return result;
    }

    @Override
    public int getArrivalDelayColor() {
        return arrivalDelayColor;
    }

    @Override
    public Platform getArrivalPlatform() {
        return arrivalPlatform;
    }

    @Override
    public int getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return arrivalTzOffset;
    }

    /**
     * Returns the attribute list itself, so changes made through it show up in this stop.
     */
    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        return attributes;
    }

    @Override
    public int getDepartureDelayColor() {
        return departureDelayColor;
    }

    @Override
    public Platform getDeparturePlatform() {
        return departurePlatform;
    }

    @Override
    public int getDepartureTime() {
        return departureTime;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return departureTzOffset;
    }

    @Override
    public Location getIndoorStart() {
        return indoorStart;
    }

    @Override
    public Location getIndoorTarget() {
        return indoorTarget;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Valid indices run from 0 to getMessageCount() - 1; any other index makes List.get throw
     * IndexOutOfBoundsException.
     */
    @Override
    public Message getMessage(int i) {
        return messages.get(i);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Real-time times are -1 when the response had no real-time string.
     */
    @Override
    public int getRtArrivalTime() {
        return rtArrivalTime;
    }

    @Override
    public boolean isArrivalCanceled() {
        return arrivalCanceled;
    }

    @Override
    public boolean isArrivalHideTime() {
        return arrivalHideTime;
    }

    /**
     * Holds the hasRtInfo value given to the factory that filled the arrival side.
     */
    @Override
    public boolean hasArrivalApproxDelay() {
        return arrivalApproxDelay;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return arrivalPlatformChanged;
    }

    @Override
    public boolean isDepartureCanceled() {
        return departureCanceled;
    }

    @Override
    public boolean isDepartureHideTime() {
        return departureHideTime;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return departureApproxDelay;
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return departurePlatformChanged;
    }

    @Override
    public int getRtDepartureTime() {
        return rtDepartureTime;
    }

    /**
     * Every factory sets this from the stop's additional-stop flag.
     */
    @Override
    public boolean isAdditionalStop() {
        return additionalStop;
    }
}
