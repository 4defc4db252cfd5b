/*
 * Builds HCI service requests for three searches: a new trip search, a search on an existing trip,
 * and a partial search that replaces part of a connection. Each builder sets the service method on
 * a new frame and fills a method-specific request through OptionsApplier or TripSearchBuilder with
 * the configured option handlers. It then passes the frame to wrapFrame, which attaches a request
 * config and wraps the frame as the single entry of an HCIRequest.
 */
package talnolor;

import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocationData;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCIPartialSearchInput;
import de.talnolor.hci.model.HCIPartialSearchReplacement;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIRequestConfig;
import de.talnolor.hci.model.HCISearchOnTripMode;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;

public class HciRequestBuilder extends TalnolorRequestBase {

    public final ResultJsonHelper jsonHelper = new ResultJsonHelper();
    /**
     * Option handlers keyed by option name; wrapFrame looks up the "baim" entry here.
     */
    public final Map<String, HciOptionHandler> optionHandlers;


    public HciRequestBuilder(@Nullable String baseUrl, @Nullable String client, @Nullable HciInterfaceAuthentication authentication, @Nullable HciInterfaceConfiguration configuration, @Nullable HciInterfaceClient clientInfo, @NotNull Map<String, HciOptionHandler> map, @Nullable TalnolorCallback callback) {
        super(baseUrl, client, authentication, configuration, clientInfo, callback);
        this.optionHandlers = map;
    }

    /**
     * The section at viaItem must be a PartialSearchItem with a partial-search context for the
     * chosen direction, else IllegalArgumentException is thrown; time becomes the supplementary
     * change time of the replacement search.
     */
    public HCIRequest buildPartialSearchRequest(@NotNull RequestParams params, @NotNull Connection connection, @NotNull int viaItem, boolean forward, @NotNull int time) {
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setMeth(HCIServiceMethod.PARTIAL_SEARCH);


        PartialSearchRequest psR = new PartialSearchRequest();
        HCITariffRequest tariffRequest = createTariffRequest();
        OptionsApplier paramsApplier = new OptionsApplier(this.configuration, this.optionHandlers, tariffRequest);
        ConnectionSection tratra = connection.getSection(viaItem);
        if (tratra instanceof PartialSearchItem) {
            String partialSearchContext = ((PartialSearchItem) tratra).getPartialSearchContext(forward);
            if (partialSearchContext == null) {
                throw new IllegalArgumentException("Partial search not possible for this consection");
            }
            // Options are applied only to the partial-search request: the first target is null
            // here, while the search-on-trip path passes its request as both targets.
            paramsApplier.applyOptions(null, psR, params);

            HCIPartialSearchInput input = new HCIPartialSearchInput();
            HCIPartialSearchReplacement replaceCtx = new HCIPartialSearchReplacement();

            replaceCtx.setCtx(partialSearchContext);
            replaceCtx.setSupplChgTime(time);
            input.setReplacementSearch(replaceCtx);

            psR.setPsInput(input);
            // The output reconstruction list is rebuilt from the connection's own reconstruction
            // key, turned back into RequestParams, not from the caller's params.
            psR.setPsOutReconL(ReconstructionRequestFactory.buildOutReconList(RequestParams.fromReconstructionKey(connection.getReconstructionKey()), false));
            frame.setReq(psR);
            return wrapFrame(params, frame);
        }
        throw new IllegalArgumentException("Partial search only possible for HCI connections");
    }

    /**
     * All three builders pass their frame through here, so anything added to the config reaches
     * every search kind.
     */
    public final HCIRequest wrapFrame(@NotNull RequestParams params, @NotNull HCIServiceRequestFrame frame) {
        HCIRequestConfig c = createRequestConfig();

        // baimInfo is set only when the "baim" option is enabled in params; otherwise the config
        // keeps what createRequestConfig gave it.
        if (TalnolorUtils.isOptionEnabled(params, this.optionHandlers.get("baim"))) {
            c.setBaimInfo(Boolean.TRUE);
        }

        frame.setCfg(c);

        HCIRequest request = createRequest();
        // Collections.singletonList is immutable, so the service list holds exactly this one
        // frame.
        request.setSvcReqL(Collections.singletonList(frame));
        return request;
    }

    @NotNull
    public HCIRequest buildSearchRequest(@NotNull RequestParams params, @Nullable String searchToken) {
        if (params == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }
        HCIServiceRequestFrame frame;

        // Params with neither a context nor a journey start a new trip search; either one being
        // set switches to a search on that trip.
        if (params.context == null && params.journey == null) {
            frame = new HCIServiceRequestFrame();
            frame.setMeth(HCIServiceMethod.TRIP_SEARCH);

            TripSearchRequest req = new TripSearchRequest();
            // A TariffCallback receives the tariff params before the request is built.
            if (this.callback instanceof TariffCallback) {
                ((TariffCallback) this.callback).eTicketParams = params.tariffRequestParams;
            }
            new TripSearchBuilder(this.configuration, this.optionHandlers, createTariffRequest(), searchToken).apply(req, params);
            frame.setReq(req);

            return wrapFrame(params, frame);
        }

        frame = new HCIServiceRequestFrame();
        frame.setMeth(HCIServiceMethod.SEARCH_ON_TRIP);

        SearchOnTripRequest searchOnTripRequest = new SearchOnTripRequest();
        new OptionsApplier(this.configuration, this.optionHandlers, createTariffRequest()).applyOptions(searchOnTripRequest, searchOnTripRequest, params);

        // With a journey, the search starts at its first stop (index 0), marked as a departure
        // (DEP), at the journey's departure date shifted by that stop's departure time.
        if (params.journey != null) {
            searchOnTripRequest.setJid(params.journey.getId());
            searchOnTripRequest.setSotMode(HCISearchOnTripMode.JI);
            Stop stop = params.journey.getAllStops().getStop(0);

            TalnolorDateTime time = params.journey.getAllStops().getDepartureDate().withOffset(stop.getDepartureTime());
            Location location = stop.getLocation();

            HCILocationData data = new HCILocationData();

            data.setLoc(TalnolorUtils.toHciLocation(location));
            data.setType(HCILocationDataType.DEP);
            data.setDate(TalnolorUtils.toHciDate(time));
            data.setTime(TalnolorUtils.toHciTime(time));

            searchOnTripRequest.setLocData(data);
        }
        // With only a context set, no location data is added; the reconstruction list comes from
        // params in both cases.
        searchOnTripRequest.setReconL(ReconstructionRequestFactory.buildOutReconList(params, false));
        frame.setReq(searchOnTripRequest);
        return wrapFrame(params, frame);

    }
}
