/*
 * One apply call fills a trip search request: the constructor's configuration, option handlers and
 * tariff request go to an OptionsApplier first, and the fields from params are set after it.
 */
package talnolor;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.Map;

/**
 * Fills a trip search from the request: start, target, date and time, direction and options. A
 * search token continues an earlier search (it is sent as the scroll context).
 */
public class TripSearchBuilder {
    public final HciInterfaceConfiguration configuration;
    public final Map<String, HciOptionHandler> optionHandlers;
    public final HCITariffRequest tariffRequest;
    public final String searchToken;

    public TripSearchBuilder(HciInterfaceConfiguration configuration, Map<String, HciOptionHandler> optionHandlers, HCITariffRequest tariffRequest, String searchToken) {
        this.configuration = configuration;
        this.optionHandlers = optionHandlers;
        this.tariffRequest = tariffRequest;
        this.searchToken = searchToken;
    }

    public void apply(TripSearchRequest req, RequestParams params) {
        new OptionsApplier(configuration, optionHandlers, tariffRequest).applyOptions(req, req, params);
        // The location lists are set after the options, so they end as one-element lists holding
        // the converted start and target.
        req.setDepLocL(Collections.singletonList(TalnolorUtils.toHciLocation(params.start)));
        req.setArrLocL(Collections.singletonList(TalnolorUtils.toHciLocation(params.target)));
        // Out date and time both come from params.date; a null date leaves both as req had them.
        if (params.date != null) {
            req.setOutDate(TalnolorUtils.toHciDate(params.date));
            req.setOutTime(TalnolorUtils.toHciTime(params.date));
        }
        req.setOutFrwd(params.departure);
        // A null token leaves the scroll context as it was.
        if (searchToken != null) {
            req.setCtxScr(searchToken);
        }
    }
}
