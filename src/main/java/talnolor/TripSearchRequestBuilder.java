/*
 * Appends to an HCI trip search the start, target and via locations converted from request
 * parameters, then the journey filters FilterBuilder derives, then the tariff request if one was
 * given. fill adds to the lists req already holds, so earlier entries stay ahead of the new ones.
 */
package talnolor;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Fills a trip search request (HCI) with the locations and journey filters of request
 * parameters.
 */
public class TripSearchRequestBuilder {

    public final HciInterfaceConfiguration configuration;
    public final Map<String, HciOptionHandler> optionHandlers;
    public final HCITariffRequest tariffRequest;
    public final TalnolorCallback callback;

    public TripSearchRequestBuilder(HciInterfaceConfiguration configuration, Map<String, HciOptionHandler> optionHandlers,
                                    HCITariffRequest tariffRequest, TalnolorCallback callback) {
        this.configuration = configuration;
        this.optionHandlers = optionHandlers;
        this.tariffRequest = tariffRequest;
        this.callback = callback;
    }

    /**
     * Sets start, target, the set vias (with their stay in minutes) and the journey filters.
     */
    public void fill(HCIServiceRequest_TripSearch req, RequestParams params) {
        HCILocation dep = TalnolorUtils.toHciLocation(params.start);
        // A null conversion adds nothing; the target below is handled the same way.
        if (dep != null) {
            req.getDepLocL().add(dep);
        }
        HCILocation arr = TalnolorUtils.toHciLocation(params.target);
        if (arr != null) {
            req.getArrLocL().add(arr);
        }
        if (params.vias != null) {
            for (int i = 0; i < params.vias.length; i++) {
                HCILocation loc = TalnolorUtils.toHciLocation(params.vias[i]);
                if (loc == null) {
                    continue;
                }
                HCIViaLocation via = new HCIViaLocation();
                via.setLoc(loc);
                // Durations pair with vias by index, and a stay is set only when a positive value
                // exists at that index: vias A, B, C with B converting to null and durations {5,
                // 3, 0} give A with 5 minutes and C with no stay, while B's 3 goes unused.
                if (params.viaDurations != null && i < params.viaDurations.length && params.viaDurations[i] > 0) {
                    via.setMin(params.viaDurations[i]);
                }
                req.getViaLocL().add(via);
            }
        }
        // Filters are gathered in a local list, those from params first, then those collectFilters
        // adds, and are appended to the request in one step.
        List<HCIJourneyFilter> filters = new LinkedList<>();
        FilterBuilder.addFilters(filters, params);
        FilterBuilder.collectFilters(filters, req, params, optionHandlers);
        req.getJnyFltrL().addAll(filters);
        if (tariffRequest != null) {
            req.setTrfReq(tariffRequest);
        }
    }
}
