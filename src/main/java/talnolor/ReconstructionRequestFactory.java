/*
 * Builds a single-frame reconstruction request that restores a connection either from a stored id
 * or from its context string. Polyline data is always requested, and the configuration decides
 * whether pass list, tariff and eco data are asked for. buildOutReconList supplies the
 * context-based form. When a graph position is given, its indices are copied onto the outer
 * request.
 */
package talnolor;

import de.talnolor.hci.model.HCIReconstruction;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReconstructionRequestFactory extends TalnolorRequestBase {

    public OptionsHelper helper = new OptionsHelper();

    public ReconstructionRequestFactory(String serviceUrl, String aid, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, TalnolorCallback callback) {
        super(serviceUrl, aid, authentication, configuration, client, null);
    }

    /**
     * Builds the outReconL parameter
     *
     * @param params             request params
     * @param allowHistoricJnyCl whether the request date is sent along
     * @return list of HCIReconstructions
     */
    public static List<HCIReconstruction> buildOutReconList(RequestParams params, boolean allowHistoricJnyCl) {
        HCIReconstruction hciReconstruction = new HCIReconstruction();
        hciReconstruction.setCtx(params.context);
        // The date is attached only when historic lookups are allowed; the context is always
        // copied, even when it is null.
        if (allowHistoricJnyCl) {
            hciReconstruction.setDate(TalnolorUtils.formatDate(params.date));
        }
        // Returns an immutable one-element list, so callers cannot add further reconstructions to
        // it.
        return Collections.singletonList(hciReconstruction);
    }

    public HCIRequest buildReconstructionRequest(RequestParams rp, boolean allowHistoricJnyCl, GraphPosition graph) {
        // && binds tighter than ||, so this throws when rp is null or when both context and
        // storageId are null; either one alone is enough to pass.
        if (rp == null || rp.context == null && rp.storageId == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIRequest hciRequest = buildRequest();

        List<HCIServiceRequestFrame> requestList = new LinkedList<>();
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setCfg(buildConfig());
        frame.setMeth(HCIServiceMethod.RECONSTRUCTION);

        HCIServiceRequest_Reconstruction request = new HCIServiceRequest_Reconstruction();
        // The same configuration flag decides both whether a tariff request is attached and
        // whether tariff data is asked for.
        if (configuration.isTariffRequestAvailable()) {
            request.setTrfReq(createTariffRequest());
        }
        request.setGetPolyline(true);
        request.setGetPasslist(configuration.isPasslistRequestAvailable());
        request.setGetTariff(configuration.isTariffRequestAvailable());
        request.setGetEco(configuration.isEcoRequestAvailable());
        // A non-empty storage id wins. An empty or null id falls back to the context list; for
        // example, storageId "" with a context set sends outReconL.
        if (rp.storageId != null && !rp.storageId.isEmpty()) {
            request.setStorageId(rp.storageId);
        } else {
            request.setOutReconL(buildOutReconList(rp, allowHistoricJnyCl));
        }
        frame.setReq(request);
        requestList.add(frame);

        hciRequest.setSvcReqL(requestList);

        // Without a graph position the graph, subgraph and view indices are left unset.
        if (graph != null) {
            hciRequest.setGraphIdx(graph.graphIdx);
            hciRequest.setSubGraphIdx(graph.subGraphIdx);
            hciRequest.setViewIdx(graph.viewIdx);
        }

        return hciRequest;
    }

}
