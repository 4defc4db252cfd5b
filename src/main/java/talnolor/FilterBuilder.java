package talnolor;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIServiceRequest;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Derives the journey filters of a request (HCI) from its request parameters.
 */
public final class FilterBuilder {

    private FilterBuilder() {
    }

    /**
     * Adds the product filter (the decimal bits of the product classes) and the line filter (lines to use
     * or to avoid) of the parameters; unset values add nothing.
     */
    public static void addFilters(List<HCIJourneyFilter> filters, RequestParams params) {
        String products = params.getProducts();
        if (products != null && products.length() > 0) {
            HCIJourneyFilter prod = new HCIJourneyFilter();
            prod.setType(HCIJourneyFilterType.PROD);
            prod.setMode(HCIJourneyFilterMode.BIT);
            prod.setValue(products);
            filters.add(prod);
        }
        if (params.lineFilter != null && params.lineFilter.trim().length() > 0) {
            HCIJourneyFilter line = new HCIJourneyFilter();
            line.setType(HCIJourneyFilterType.LINE);
            line.setMode(params.lineFilterInclude ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC);
            line.setValue(params.lineFilter);
            filters.add(line);
        }
    }

    /**
     * Adds the journey filters stored with the parameters (e.g. of a subscription), each once.
     * The request and the option handlers are those of the request being built; either may be
     * null.
     */
    public static void collectFilters(List<HCIJourneyFilter> filters, HCIServiceRequest request,
                                      RequestParams params, Map<String, HciOptionHandler> options) {
        if (params.filters == null) {
            return;
        }
        for (JourneyFilterEntry entry : params.filters) {
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(entry.getType() != null ? HCIJourneyFilterType.fromValue(entry.getType()) : null);
            filter.setMode(entry.getMode() != null ? HCIJourneyFilterMode.fromValue(entry.getMode()) : null);
            filter.setValue(entry.getValue());
            filter.setMeta(entry.getMeta());
            filter.setLocIdx(entry.getLocIdx());
            if (!containsFilter(filters, filter)) {
                filters.add(filter);
            }
        }
    }

    private static boolean containsFilter(List<HCIJourneyFilter> filters, HCIJourneyFilter filter) {
        for (HCIJourneyFilter existing : filters) {
            if (Objects.equals(existing.getType(), filter.getType())
                    && Objects.equals(existing.getMode(), filter.getMode())
                    && Objects.equals(existing.getValue(), filter.getValue())
                    && Objects.equals(existing.getMeta(), filter.getMeta())
                    && Objects.equals(existing.getLocIdx(), filter.getLocIdx())) {
                return true;
            }
        }
        return false;
    }
}
