/*
 * Returns the parsed XML resource for an id from a caller-supplied map, parsing and storing it
 * only on first use.
 */
package talnolor;

import android.content.Context;

import java.util.Map;

public class XmlResourceCache {

    public static XmlResource getOrLoadXml(Map<Integer, XmlResource> cache, Context context, int ressourceId) {

        // containsKey is checked rather than a null result, so a null stored under an id is
        // returned as is.
        if (cache.containsKey(ressourceId)) {
            return cache.get(ressourceId);
        } else {
            XmlResource xmlResource = new XmlResource(context.getResources().getXml(ressourceId));
            cache.put(ressourceId, xmlResource);
            return xmlResource;
        }
    }

}
