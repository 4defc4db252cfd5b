/*
 * Builds train-position service requests from a TrainPositionRequest: a geo-position search inside
 * a bounding rectangle, one around a stop location, and a journey-match search by train name. Each
 * builder checks its required input, copies into a fresh service request only the optional fields
 * that are set, and passes it to wrapRequest with the matching service method. The rectangle
 * builder also assembles a list of include filters. In that list, a journey or connection
 * restriction takes precedence over the station and product filters.
 */
package talnolor;

import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes.ZugPosMode;
import de.talnolor.data.Journey;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIJourneyTrainPosMode;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;

public class JourneyRequestFactory extends TalnolorRequestBase {

    public final FilterHelper requestHelper = new FilterHelper();

    public JourneyRequestFactory(String serviceUrl, String aid, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, TalnolorCallback callback) {
        super(serviceUrl, aid, authentication, configuration, client, null);
    }

    public HCIRequest buildGeoRectRequest(TrainPositionRequest trainPositionRequest) {

        // The bounding box is the only required input; without it an IllegalArgumentException is
        // thrown before any request object is built.
        if (trainPositionRequest.boundingBox == null) {
            throw new IllegalArgumentException("bounding box must not be null");
        }

        HCIServiceRequest_JourneyGeoPos reqGeoPos = new HCIServiceRequest_JourneyGeoPos();
        reqGeoPos.setRect(TalnolorUtils.toGeoRect(trainPositionRequest.boundingBox));

        // Time and date both come from the same value and are sent only when a date is present.
        TalnolorDateTime date = trainPositionRequest.date;
        if (date != null) {
            reqGeoPos.setTime(TalnolorUtils.formatTime(date));
            reqGeoPos.setDate(TalnolorUtils.formatDate(date));
        }
        // A maxTrains of zero or less leaves the journey cap unset.
        if (trainPositionRequest.maxTrains > 0) {
            reqGeoPos.setMaxJny(trainPositionRequest.maxTrains);
        }

        Journey journeyFiltered = trainPositionRequest.journeyFiltered;
        Connection connectionFiltered = trainPositionRequest.connectionFiltered;
        String productBits = trainPositionRequest.getProducts();
        String stationFilter = trainPositionRequest.stationFilter;

        // Cleared when a journey or connection filter is used, so product bits are not added to a
        // request that already names a specific journey or connection.
        boolean useProductBit = true;

        // The filter list is created only when a journey, connection, product or station input is
        // present. The UIC value is checked inside this branch, so a UIC value on its own produces
        // no list.
        if (connectionFiltered != null || journeyFiltered != null || !TextUtils.isEmpty(productBits) || !TextUtils.isEmpty(stationFilter)) {
            List<HCIJourneyFilter> filterList = new LinkedList<>();

            // Precedence is journey, then connection, then station. For example, with both a
            // journey and a station filter set, only the JID filter is added, and the station
            // value and product bits are dropped.
            if (journeyFiltered != null) {
                HCIJourneyFilter jidFilter = new HCIJourneyFilter();
                jidFilter.setType(HCIJourneyFilterType.JID);
                jidFilter.setMode(HCIJourneyFilterMode.INC);
                jidFilter.setValue(journeyFiltered.getHandle().getData());
                filterList.add(jidFilter);
                useProductBit = false;

            } else if (connectionFiltered == null) {
                if (!TextUtils.isEmpty(stationFilter)) {
                    HCIJourneyFilter stationFilterFilter = new HCIJourneyFilter();
                    stationFilterFilter.setType(HCIJourneyFilterType.STATIONS);
                    stationFilterFilter.setMode(HCIJourneyFilterMode.INC);
                    stationFilterFilter.setValue(stationFilter);
                    filterList.add(stationFilterFilter);
                }

            } else {
                // A connection restricts the result by its reconstruction key.
                HCIJourneyFilter reconFilter = new HCIJourneyFilter();
                reconFilter.setType(HCIJourneyFilterType.CTX_RECON);
                reconFilter.setMode(HCIJourneyFilterMode.INC);
                reconFilter.setValue(connectionFiltered.getReconstructionKey());
                filterList.add(reconFilter);
                useProductBit = false;
            }

            // useProductBit is still true here only in the station-or-none branch; products are
            // then sent as a bit filter.
            if (useProductBit && !TextUtils.isEmpty(productBits)) {
                HCIJourneyFilter productFilter = new HCIJourneyFilter();
                productFilter.setType(HCIJourneyFilterType.PROD);
                productFilter.setMode(HCIJourneyFilterMode.BIT);
                productFilter.setValue(productBits);
                filterList.add(productFilter);
            }

            // Added after the other filters whenever the UIC value is non-empty, whichever branch
            // ran above.
            if (!TextUtils.isEmpty(trainPositionRequest.uicFilter)) {
                HCIJourneyFilter uicFilter = new HCIJourneyFilter();
                uicFilter.setType(HCIJourneyFilterType.ATTRJ);
                uicFilter.setMode(HCIJourneyFilterMode.INC);
                uicFilter.setValue(trainPositionRequest.uicFilter);
                filterList.add(uicFilter);
            }
            reqGeoPos.setJnyFltrL(filterList);
        }

        int interval = trainPositionRequest.interval;
        int stepWidth = trainPositionRequest.intervalStep;
        // Both values must be positive for either to be sent; for example, interval 60 with step 0
        // sends neither.
        if (interval > 0 && stepWidth > 0) {
            reqGeoPos.setPerSize(interval);
            reqGeoPos.setPerStep(stepWidth);
        }

        // Each ZugPosMode maps to the HCI mode of the same name; null or any other value leaves
        // the mode unset.
        ZugPosMode zugPosMode = trainPositionRequest.zugPosMode;
        if (zugPosMode == ZugPosMode.CALC) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.CALC);
        } else if (zugPosMode == ZugPosMode.CALC_REPORT) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.CALC_REPORT);
        } else if (zugPosMode == ZugPosMode.CALC_FOR_REPORT) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.CALC_FOR_REPORT);
        } else if (zugPosMode == ZugPosMode.CALC_FOR_REPORT_START) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.CALC_FOR_REPORT_START);
        } else if (zugPosMode == ZugPosMode.CALC_ONLY) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.CALC_ONLY);
        } else if (zugPosMode == ZugPosMode.REPORT_ONLY) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.REPORT_ONLY);
        } else if (zugPosMode == ZugPosMode.REPORT_ONLY_WITH_STOPS) {
            reqGeoPos.setTrainPosMode(HCIJourneyTrainPosMode.REPORT_ONLY_WITH_STOPS);
        }

        return wrapRequest(reqGeoPos, HCIServiceMethod.JOURNEY_GEO_POS);

    }

    /**
     * Searches around the stop location's coordinates; the request's date, filters and product
     * bits are not used here.
     */
    public HCIRequest buildGeoRingRequest(TrainPositionRequest trainPositionRequest) {

        if (trainPositionRequest.getStopLocation() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIGeoRing geoRing = new HCIGeoRing();
        // -1 stays as the maximum distance unless the radius is positive.
        geoRing.setMaxDist(-1);

        HCICoord coord = new HCICoord();
        coord.setX(trainPositionRequest.getStopLocation().getX());
        coord.setY(trainPositionRequest.getStopLocation().getY());
        geoRing.setCCrd(coord);

        if (trainPositionRequest.radius > 0) {
            geoRing.setMaxDist(trainPositionRequest.radius);
        }

        HCIServiceRequest_JourneyGeoPos reqGeoPos = new HCIServiceRequest_JourneyGeoPos();
        // The journey count is fixed at 15 regardless of maxTrains.
        reqGeoPos.setMaxJny(15);
        reqGeoPos.setRing(geoRing);

        return wrapRequest(reqGeoPos, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    /**
     * Matches journeys by train name, optionally narrowed by time, date, station, UIC value and
     * products.
     */
    public HCIRequest buildJourneyMatchRequest(TrainPositionRequest trainPositionRequest) {

        if (trainPositionRequest.getTrainName() == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIServiceRequest_JourneyMatch reqJourMatch = new HCIServiceRequest_JourneyMatch();
        reqJourMatch.setInput(trainPositionRequest.getTrainName());

        if (trainPositionRequest.date != null) {
            // ignoreTime and ignoreDate let a caller send the date without the time, or the time
            // without the date.
            if (!trainPositionRequest.ignoreTime) {
                reqJourMatch.setTime(TalnolorUtils.formatTime(trainPositionRequest.date));
            }
            if (!trainPositionRequest.ignoreDate) {
                reqJourMatch.setDate(TalnolorUtils.formatDate(trainPositionRequest.date));
            }
        }

        // The station number is sent only when the stop has a non-empty name; string concatenation
        // turns it into a string.
        if (trainPositionRequest.getStopLocation() != null && !TextUtils.isEmpty(trainPositionRequest.getStopLocation().getName())) {
            reqJourMatch.setExtId(trainPositionRequest.getStopLocation().getStationNumber() + "");
        }

        // Only null is checked here, so an empty UIC value still yields a UIC filter.
        if (trainPositionRequest.uicFilter != null) {
            HCIJourneyFilter jnyFltr = new HCIJourneyFilter();
            jnyFltr.setMode(HCIJourneyFilterMode.INC);
            jnyFltr.setType(HCIJourneyFilterType.UIC);
            jnyFltr.setValue(trainPositionRequest.uicFilter);
            reqJourMatch.getJnyFltrL().add(jnyFltr);
        }

        // Products are added as a bit filter when they are non-null and non-empty.
        if (trainPositionRequest.getProducts() != null && trainPositionRequest.getProducts().length() > 0) {
            HCIJourneyFilter productFilter = new HCIJourneyFilter();
            productFilter.setType(HCIJourneyFilterType.PROD);
            productFilter.setMode(HCIJourneyFilterMode.BIT);
            productFilter.setValue(trainPositionRequest.getProducts());
            reqJourMatch.getJnyFltrL().add(productFilter);
        }

        return wrapRequest(reqJourMatch, HCIServiceMethod.JOURNEY_MATCH);

    }
}
