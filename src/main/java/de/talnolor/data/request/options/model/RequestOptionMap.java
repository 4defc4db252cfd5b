package de.talnolor.data.request.options.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configured request options by key.
 */
public class RequestOptionMap extends LinkedHashMap<String, RequestOption<?>> {

    /**
     * Drops keys without an option and enumerable options without values, which no control can
     * offer.
     */
    public void optimize() {
        Iterator<Map.Entry<String, RequestOption<?>>> iterator = entrySet().iterator();
        while (iterator.hasNext()) {
            RequestOption<?> option = iterator.next().getValue();
            if (option == null
                    || (option instanceof EnumerableRequestOption
                    && ((EnumerableRequestOption<?>) option).getValues().isEmpty())) {
                iterator.remove();
            }
        }
    }
}
