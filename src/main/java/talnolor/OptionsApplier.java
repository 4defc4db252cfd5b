package talnolor;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIServiceRequest_PartialSearch;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Map;

/**
 * Applies the options of a connection request to an HCI search request. The request gets the
 * tariff request this applier was built with.
 */
public class OptionsApplier {
    public final HciInterfaceConfiguration configuration;
    public final Map<String, HciOptionHandler> optionHandlers;
    public final HCITariffRequest tariffRequest;

    public OptionsApplier(HciInterfaceConfiguration configuration, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest tariffRequest) {
        this.configuration = configuration;
        this.optionHandlers = optionHandlers;
        this.tariffRequest = tariffRequest;
    }

    /**
     * tripSearch is the request's trip search part, or null when it has none (partial search).
     */
    public void applyOptions(TripSearchExtension tripSearch, HciRequestExtension request, RequestParams params) {
        if (request instanceof HCIServiceRequest_TripSearch) {
            HCIServiceRequest_TripSearch search = (HCIServiceRequest_TripSearch) request;
            search.setTrfReq(tariffRequest);
            // The request's options: direct connections only, and the products and lines it
            // searches with.
            if (Boolean.TRUE.equals(params.getOptionValue("directConnection"))) {
                search.setMaxChg(0);
            }
            FilterBuilder.addFilters(search.getJnyFltrL(), params);
        } else if (request instanceof HCIServiceRequest_SearchOnTrip) {
            ((HCIServiceRequest_SearchOnTrip) request).setTrfReq(tariffRequest);
        } else if (request instanceof HCIServiceRequest_PartialSearch) {
            ((HCIServiceRequest_PartialSearch) request).setTrfReq(tariffRequest);
        }
    }
}
