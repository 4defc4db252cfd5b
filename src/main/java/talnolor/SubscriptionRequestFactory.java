/*
 * Builds subscription-service requests and the parts of interval and monitor subscriptions. The
 * channel create, update and delete builders and the subscription delete builder each wrap one
 * frame with id "0" in a fresh request from buildRequest. buildInterval reuses
 * TripSearchRequestBuilder to fill a trip search, then copies its locations and filters into the
 * interval. Monitor flags, hysteresis settings and weekday bit fields are derived from
 * MonitorSubscription data. The handlers map is shared with the trip-search builder and is also
 * used to look up the "baim" option.
 */
package talnolor;

import android.text.TextUtils;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrChannelOptionType;
import de.talnolor.hci.model.HCISubscrChannelType;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrType;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubscriptionRequestFactory extends TalnolorRequestBase {

    public final ChannelHelper helper;

    /**
     * Passed to TripSearchRequestBuilder in buildInterval and queried under the key "baim" by
     * isBaimSubscription.
     */
    public final Map<String, HciOptionHandler> handlers;

    public SubscriptionRequestFactory(String serviceUrl, String aid, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, Map<String, HciOptionHandler> handlers) {
        super(serviceUrl, aid, authentication, configuration, client, null);

        this.handlers = handlers;
        helper = new ChannelHelper();
    }

    /**
     * The initial delay becomes the minimum deviation interval and the lead time becomes the
     * notification start. A value of -1 for departures without real-time data leaves that field
     * unset.
     */
    public final HCISubscrHysteresisCon buildHysteresisCon(MonitorSubscription sub) {
        HCISubscrHysteresisCon hystCon = new HCISubscrHysteresisCon();
        hystCon.setMinDeviationInterval(sub.getNotifyInitialDelay());
        hystCon.setNotificationStart(sub.getNotifyLeadTime());

        if (sub.getNotifyDepartureWithoutRTMin() != -1) {
            hystCon.setNotifyDepartureWithoutRT(sub.getNotifyDepartureWithoutRTMin());
        }
        return hystCon;
    }

    public final HCISubscrIntvl buildInterval(IntervalPushAbo pushAbo, List<HCISubscrMonitorFlags> monitorFlags) {
        HCISubscrIntvl subscrIntvl = new HCISubscrIntvl();

        HCIServiceRequest_TripSearch req = new HCIServiceRequest_TripSearch();

        // The trip search serves only as a scratch object: its locations and journey filters are
        // copied into the interval, and the rest is discarded.
        TripSearchRequestBuilder pushHelper = new TripSearchRequestBuilder(configuration, handlers, createTariffRequest(), null);
        pushHelper.fill(req, pushAbo.getReqParams());

        // The filled search must hold at least one departure and one arrival location, or get(0)
        // throws IndexOutOfBoundsException; only the first of each is used.
        subscrIntvl.setDepLoc(req.getDepLocL().get(0));
        subscrIntvl.setArrLoc(req.getArrLocL().get(0));

        List<HCILocation> viaLocations = new ArrayList<>();
        // Via entries are unwrapped to their plain locations, keeping their order.
        for (HCIViaLocation hciViaLocation : req.getViaLocL()) {
            viaLocations.add(hciViaLocation.getLoc());
        }
        subscrIntvl.setViaLocL(viaLocations);

        subscrIntvl.setJnyFltrL(req.getJnyFltrL());

        subscrIntvl.setTime(TalnolorUtils.formatTime(pushAbo.getIntervalBegin()));
        // The period is the minute count returned by minutesBetween, narrowed to int.
        int period = (int) pushAbo.getIntervalEnd().minutesBetween(pushAbo.getIntervalBegin());
        subscrIntvl.setPeriod(period);

        HCISubscrDays serviceDays = new HCISubscrDays();
        // With repetition, each weekday flag becomes one character, so
        // {true,false,true,false,false,false,false} gives "1010000", and the service days start
        // today with no end date. Without repetition, begin and end are both the request date,
        // which covers a single day.
        if (pushAbo.isRepetitionSet()) {
            // Seven is only a capacity hint; the string length follows the array length.
            StringBuilder bitfield = new StringBuilder(7);
            boolean[] selectedWeekdays = pushAbo.getSelectedWeekdays();
            for (boolean weekday : selectedWeekdays) {
                bitfield.append(weekday ? "1" : "0");
            }
            serviceDays.setBeginDate(TalnolorUtils.formatDate(new TalnolorDateTime()));
            serviceDays.setSelectedWeekdays(bitfield.toString());
        } else {
            serviceDays.setBeginDate(TalnolorUtils.formatDate(pushAbo.getReqParams().date));
            serviceDays.setEndDate(TalnolorUtils.formatDate(pushAbo.getReqParams().date));
        }

        subscrIntvl.setServiceDays(serviceDays);
        // Set on the service days object assigned just above.
        if (pushAbo.getPauseLimit() != null) {
            subscrIntvl.getServiceDays().setPauseEnd(pushAbo.getPauseLimit().toIsoString());
        }

        subscrIntvl.setMonitorFlags(monitorFlags);

        return subscrIntvl;
    }

    /**
     * Returns null, not an empty list, when the subscription has no flag list. Each flag is
     * upper-cased before lookup, so "abc" is looked up as "ABC".
     */
    public final List<HCISubscrMonitorFlags> buildMonitorFlags(MonitorSubscription sub) {
        List<HCISubscrMonitorFlags> list = null;

        List<String> monitorFlags = sub.getMonitorFlags();
        if (monitorFlags != null) {
            list = new ArrayList<>();

            for (int i = 0; i < monitorFlags.size(); i++) {
                list.add(HCISubscrMonitorFlags.fromValue(monitorFlags.get(i).toUpperCase()));
            }
        }

        return list;
    }

    /**
     * build request for deleteSubscription
     */
    public HCIRequest buildSubscrDeleteRequest(String userId, String subscrId) {
        List<HCIServiceRequestFrame> requestList = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setCfg(buildConfig());
        frame.setMeth(HCIServiceMethod.SUBSCR_DELETE);

        HCIServiceRequest_SubscrDelete delete = new HCIServiceRequest_SubscrDelete();
        delete.setUserId(userId);
        // The subscription id must be a decimal integer string; anything else makes
        // Integer.parseInt throw NumberFormatException.
        delete.setSubscrId(Integer.parseInt(subscrId));
        frame.setReq(delete);
        // Every single-frame request built in this class tags its frame with id "0".
        frame.setId("0");
        requestList.add(frame);

        HCIRequest hciRequest = buildRequest();
        hciRequest.setSvcReqL(requestList);

        return hciRequest;
    }

    /**
     * Intersects the timetable's day bit field with the selected weekdays, starting from the
     * subscription start. Both the bit field and the timetable begin are required, and pushAbo
     * must also be a MonitorSubscription, or the cast below throws ClassCastException.
     */
    public final String buildWeekdayBitfield(OperationDays pushAbo) {
        String bitfield = pushAbo.getSelectableWeekdaysBitfield();
        if (bitfield == null) {
            throw new IllegalArgumentException("Bitfield not available");
        }

        TalnolorDateTime timetableBegin = pushAbo.getTimetableBegin();
        if (timetableBegin == null) {
            throw new IllegalArgumentException("TimetableBegin not available");
        }

        boolean[] selectedWeekdays = ((MonitorSubscription) pushAbo).getSelectedWeekdays();
        TalnolorDateTime startTime = pushAbo.getAboStartDate();
        // Without a start date the current time is used.
        if (startTime == null) {
            startTime = new TalnolorDateTime();
        }

        StringBuilder bitfieldBuilder = new StringBuilder();
        // The first index is the difference of the two getUtcOffset values, so the result has
        // bitfield.length() minus that difference characters. For example, offsets 12 and 10 with
        // a 30-character field give 28 characters, starting at index 2.
        for (int i = startTime.getUtcOffset() - timetableBegin.getUtcOffset(); i < bitfield.length(); i++) {
            // The weekday index is i mod 7, shifted by the timetable begin's value mod 7 and
            // wrapped once into 0..6. For example, a timetable value of 10 gives a shift of 3, so
            // i=2 maps to 5, and i=4 maps to 7, which wraps to 0.
            int day = i % 7 + timetableBegin.getUtcOffset() % 7;
            if (day >= 7) {
                day -= 7;
            }
            // A day is kept only when the timetable marks it '1' and its weekday is selected.
            if (bitfield.charAt(i) == '1' && selectedWeekdays[day]) {
                bitfieldBuilder.append("1");
            } else {
                bitfieldBuilder.append("0");
            }
        }

        return bitfieldBuilder.toString();
    }

    /**
     * The channel type is fixed to ANDROID. Options are set only when a non-empty customer type is
     * given; otherwise they stay unset rather than becoming an empty list.
     */
    public HCIRequest buildChannelCreateRequest(String userId, String address, List<Subscription.SubscriptionType> subscriptionTypes, String locale, String custType) {
        HCIServiceRequest_SubscrChannelCreate subscrChannelCreate = new HCIServiceRequest_SubscrChannelCreate();
        subscrChannelCreate.setUserId(userId);
        subscrChannelCreate.setAddress(address);
        subscrChannelCreate.setType(HCISubscrChannelType.ANDROID);
        subscrChannelCreate.setSubscrTypes(toSubscrTypes(subscriptionTypes));
        subscrChannelCreate.setLanguage(locale);

        List<HCISubscrChannelOption> options = new ArrayList<>();

        if (!TextUtils.isEmpty(custType)) {
            HCISubscrChannelOption option = new HCISubscrChannelOption();
            option.setType(HCISubscrChannelOptionType.CUSTOMER_TYPE);
            option.setValue(custType);
            options.add(option);
        }

        if (!options.isEmpty()) {
            subscrChannelCreate.setOptions(options);
        }

        HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
        serviceRequestFrame.setCfg(buildConfig());
        serviceRequestFrame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_CREATE);
        serviceRequestFrame.setReq(subscrChannelCreate);
        serviceRequestFrame.setId("0");

        List<HCIServiceRequestFrame> serviceRequestList = new ArrayList<>();
        serviceRequestList.add(serviceRequestFrame);

        HCIRequest hciRequest = buildRequest();
        hciRequest.setSvcReqL(serviceRequestList);

        return hciRequest;
    }

    public HCIRequest buildChannelDeleteRequest(String userId, String channelId) {
        HCIServiceRequest_SubscrChannelDelete subscrChannelDelete = new HCIServiceRequest_SubscrChannelDelete();
        subscrChannelDelete.setUserId(userId);
        subscrChannelDelete.setChannelId(channelId);

        HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
        serviceRequestFrame.setCfg(buildConfig());
        serviceRequestFrame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_DELETE);
        serviceRequestFrame.setReq(subscrChannelDelete);
        serviceRequestFrame.setId("0");

        List<HCIServiceRequestFrame> serviceRequestList = new ArrayList<>();
        serviceRequestList.add(serviceRequestFrame);

        HCIRequest hciRequest = buildRequest();
        hciRequest.setSvcReqL(serviceRequestList);

        return hciRequest;
    }

    /**
     * Rebuilds the whole channel from the subscription, sending the option list even when it is
     * empty.
     */
    public HCIRequest buildChannelUpdateRequest(String userId, Subscription pushSubscription) {
        HCIServiceRequest_SubscrChannelUpdate subscrChannelUpdate = new HCIServiceRequest_SubscrChannelUpdate();
        subscrChannelUpdate.setUserId(userId);

        HCISubscrChannel channel = new HCISubscrChannel();

        List<Subscription.Option> options = pushSubscription.getOptions();
        List<HCISubscrChannelOption> hciOptions = new ArrayList<>();
        for (Subscription.Option option : options) {
            HCISubscrChannelOption hciSubscrChannelOption = new HCISubscrChannelOption();
            // Option and channel types are converted through their names, so each name must match
            // an HCI enum value accepted by fromValue.
            String optionName = ChannelOptionTypes.nameOf(option.type);
            hciSubscrChannelOption.setType(HCISubscrChannelOptionType.fromValue(optionName));
            hciSubscrChannelOption.setValue(option.value);
            hciOptions.add(hciSubscrChannelOption);
        }

        channel.setOptions(hciOptions);
        channel.setSubscrTypes(toSubscrTypes(pushSubscription.getSubscriptionTypes()));
        channel.setActive(pushSubscription.isActive());
        channel.setAddress(pushSubscription.getAddress());
        channel.setChannelId(pushSubscription.getId());
        channel.setLanguage(pushSubscription.getLanguage());
        channel.setName(pushSubscription.getName());
        channel.setType(HCISubscrChannelType.fromValue(PushChannelTypeMapper.typeName(pushSubscription.getChannelType())));

        subscrChannelUpdate.setChannel(channel);

        HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
        serviceRequestFrame.setCfg(buildConfig());
        serviceRequestFrame.setMeth(HCIServiceMethod.SUBSCR_CHANNEL_UPDATE);
        serviceRequestFrame.setReq(subscrChannelUpdate);
        serviceRequestFrame.setId("0");

        List<HCIServiceRequestFrame> serviceRequestList = new ArrayList<>();
        serviceRequestList.add(serviceRequestFrame);

        HCIRequest hciRequest = buildRequest();
        hciRequest.setSvcReqL(serviceRequestList);

        return hciRequest;
    }

    /**
     * Maps by enum name, so every SubscriptionType name must have a matching HCISubscrType value;
     * order is preserved.
     */
    public final List<HCISubscrType> toSubscrTypes(List<Subscription.SubscriptionType> subscriptionTypes) {
        List<HCISubscrType> hciSubscrTypes = new ArrayList<>();
        for (Subscription.SubscriptionType type : subscriptionTypes) {
            hciSubscrTypes.add(HCISubscrType.fromValue(type.name()));
        }
        return hciSubscrTypes;
    }

    /**
     * Only PushAbo instances can be baim subscriptions. The option check uses the handler
     * registered under "baim", which Map.get returns as null if none is registered.
     */
    public final boolean isBaimSubscription(MonitorSubscription abo) {
        boolean result = false;
        if (abo instanceof PushAbo) {
            result = TalnolorUtils.isOptionEnabled(((PushAbo) abo).getReqParams(), handlers.get("baim"));
        }
        return result;
    }
}
