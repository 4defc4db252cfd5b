/*
 * Adapts the station-board stop of an HCI journey to the Stop interface for one direction, chosen
 * by the departure flag. The constructor resolves the stop's location and gathers its messages
 * once. The getters then read stopInfo and common on demand. Each arrival getter returns a neutral
 * value (-1, 0, null or false) when departure is true, and each departure getter does so when it
 * is false, so a caller sees only one side of the stop. common supplies the shared lookup lists
 * that the journey's indexes point into.
 */
package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.List;

/**
 * The station board stop (stbStop) of a journey, either as its departure
 * or as its arrival.
 */
public class JourneyStop implements Stop {

    public HCIJourney journey;
    public HCICommon common;
    public List<Message> messages;
    public HCIJourneyStop stopInfo;
    public Location location;
    /**
     * True makes this a departure stop; it selects which half of the getters returns real data.
     */
    public boolean departure;

    public JourneyStop(HCICommon common, HCIJourney journey, boolean departure) {

        this.journey = journey;
        this.common = common;
        this.departure = departure;

        // A journey without stbStop is rejected with AssertionError, so every getter below can
        // dereference stopInfo without a null check.
        this.stopInfo = journey.getStbStop();

        if (stopInfo != null) {
            // locX is an index into common's location list; the same entry is looked up again for
            // messages and for attributes.
            location = new LocationConverter().convertLocation(TalnolorUtils.findByIndex(common.getLocL(), stopInfo.getLocX()), common);
        } else {
            throw new AssertionError("stbStop == null");
        }

        this.messages = new ArrayList<>();
        // Messages are appended in a fixed order: first the stop location's own messages, labelled
        // with the location name, then the journey's HIM messages, then the journey's own
        // messages, both labelled with the product name found through prodX.
        TalnolorUtils.addMessages(messages, TalnolorUtils.findByIndex(common.getLocL(), stopInfo.getLocX()).getMsgL(), common, false, location.getName());
        for (HCIJourneyHimMsg himMsg : journey.getHimL()) {
            // himX is used with List.get directly, so an index outside common's HIM list throws
            // IndexOutOfBoundsException.
            HCIHimMessage msg = common.getHimL().get(himMsg.getHimX());
            messages.add(TalnolorUtils.createMessage(msg, common, false, TalnolorUtils.findByIndex(common.getProdL(), journey.getProdX()).getName()));
        }


        TalnolorUtils.addMessages(messages, journey.getMsgL(), common, false, TalnolorUtils.findByIndex(common.getProdL(), journey.getProdX()).getName());
    }

    @Override
    public int getArrivalDelayColor() {
        // The delay color is derived from the arrival icon index; a departure stop always reports
        // 0.
        return !departure && journey.getStbStop() != null ? TalnolorUtils.getDelayColor(common, journey.getStbStop().getAIconRX()) : 0;
    }

    @Override
    public Platform getArrivalPlatform() {
        // The R platform wins when present and the S platform is the fallback; for example, R null
        // and S set gives S.
        return departure ? null : PlatformConverter.convertPlatform(
            stopInfo.getAPltfR() != null ? stopInfo.getAPltfR() : stopInfo.getAPltfS()
        );
    }

    @Override
    public int getArrivalTime() {
        // -1 marks a missing time, either because this is a departure stop or because the
        // scheduled arrival string is absent.
        return !departure && stopInfo.getATimeS() != null ? TalnolorUtils.parseTime(stopInfo.getATimeS()) : -1;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        // 0 is returned when the offset is unknown, which can't be told apart from a real zero
        // offset.
        return !departure && stopInfo.getATZOffset() != null ? stopInfo.getATZOffset() : 0;
    }

    @Override
    public JourneyPropertyList<JourneyAttribute> getAttributes() {
        AttributeList<JourneyAttribute> attributes = new AttributeList<>();

        // rRefL entries index common's remark list; only remarks of type A that are referenced by
        // the stop's location become attributes.
        for (Integer stopRemark : TalnolorUtils.findByIndex(common.getLocL(), stopInfo.getLocX()).getRRefL()) {
            HCIRemark remark = common.getRemL().get(stopRemark);
            if (remark.getType() == HCIRemarkType.A) {
                attributes.add(new JourneyRemark(remark.getCode(), remark.getTxtN(), remark.getPrio()));
            }
        }

        return attributes;
    }

    @Override
    public int getDepartureDelayColor() {
        return departure && journey.getStbStop() != null ? TalnolorUtils.getDelayColor(common, journey.getStbStop().getDIconRX()) : 0;
    }

    @Override
    public Platform getDeparturePlatform() {
        return departure ? PlatformConverter.convertPlatform(
            stopInfo.getDPltfR() != null ? stopInfo.getDPltfR() : stopInfo.getDPltfS()
        ) : null;
    }

    @Override
    public int getDepartureTime() {
        return departure && stopInfo.getDTimeS() != null ? TalnolorUtils.parseTime(stopInfo.getDTimeS()) : -1;
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return departure && stopInfo.getDTZOffset() != null ? stopInfo.getDTZOffset() : 0;
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public Location getLocation() {
        return location;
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
    public int getRtArrivalTime() {
        // -1 signals no real-time arrival; only the R time is parsed here, never the S time.
        int realTime = -1;
        
        if (!departure && stopInfo.getATimeR() != null) {
            realTime = TalnolorUtils.parseTime(stopInfo.getATimeR());
        }
        return realTime;
    }

    @Override
    public int getRtDepartureTime() {
        int realTime = -1;
        
        if (departure && stopInfo.getDTimeR() != null) {
            realTime = TalnolorUtils.parseTime(stopInfo.getDTimeR());
        }
        
        return realTime;
    }

    @Override
    public boolean hasArrivalApproxDelay() {

        // The approximate-delay flag belongs to the journey, so this and hasDepartureApproxDelay
        // return the same value whatever the direction.
        return journey.getApproxDelay();

    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return !departure && stopInfo.getAPlatfCh();
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return journey.getApproxDelay();
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return departure && stopInfo.getDPlatfCh();
    }

    @Override
    public boolean isAdditionalStop() {

        return stopInfo.getIsAdd();
    }

    @Override
    public boolean isArrivalCanceled() {

        // Canceled when AOutR is present and false, or when ACncl is set; a null AOutR alone
        // doesn't cancel. Example: AOutR false and ACncl false give true for an arrival stop.
        return !departure &&
                (stopInfo.getAOutR()!=null && !stopInfo.getAOutR() ||
                stopInfo.getACncl());
    }

    @Override
    public boolean isArrivalHideTime() {
        return false;
    }

    @Override
    public boolean isDepartureCanceled() {

        // Same rule as for arrival, using DInR and DCncl.
        return departure &&
                (stopInfo.getDInR()!=null && !stopInfo.getDInR() ||
                stopInfo.getDCncl());
    }

    @Override
    public boolean isDepartureHideTime() {
        return false;
    }
}
