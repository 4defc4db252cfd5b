package talnolor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes the text form of a journey filter ("type:mode:value:meta:locIdx") so it can be stored
 * and compared as one string.
 */
public final class FilterEncoder {

    private FilterEncoder() {
    }

    public static String encode(String filter) {
        try {
            return URLEncoder.encode(filter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return filter;
        }
    }
}
