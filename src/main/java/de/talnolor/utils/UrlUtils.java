package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import de.talnolor.app.MainConfig;

import talnolor.UrlBuilder;

/**
 * Utilities for working with urls.
 */
public class UrlUtils {

    /**
     * Placeholders that replaceSystemParams substitutes in URLs.
     */
    public static final String PARAM_MODEL = "<PARAM_MODEL>";

    public static final String PARAM_SYST_VER = "<PARAM_SYST_VER>";

    public static final String PARAM_APP_VER = "<PARAM_APP_VER>";

    public static final String PARAM_ENV = "<PARAM_ENV>";

    public static final String PARAM_APP_ID = "<PARAM_APP_ID>";

    /**
     * Append enviroment information to a UrlBuilder.
     *
     * @param context Context
     * @param url     UrlBuilder instance
     */
    public static void addSystemStatistics(Context context, UrlBuilder url) {
        // Nothing is added when the "microedition.platform" system property is unset. clientLayout
        // is added only if CLIENTLAYOUT is configured.
        String platformName = System.getProperty("microedition.platform");
        if (platformName != null) {
            url.addParam("htype", System.getProperty("microedition.platform"));
            if (MainConfig.instance.config.properties.containsKey("CLIENTLAYOUT")) {
                url.addParam("clientLayout", MainConfig.instance.config.getString("CLIENTLAYOUT", null));
            }
            url.addParam("clientType", "ANDROID");
            url.addParam("clientDevice", System.getProperty("microedition.platform"));
            url.addParam("clientSystem", "Android" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Returns the decoded value of the VH parameter, or null if it is absent. If VH occurs more
     * than once, the last one wins, and the name match is case-sensitive.
     */
    public static String getReconstructionKeyFromUrl(Uri url) {
        String unparsedQueryString = url.getEncodedQuery();
        String[] parameters = ByteArrayTools.toArray(unparsedQueryString, "&");
        String value = null;

        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i].startsWith("VH=")) {
                value = parameters[i].substring(3);
            }
        }
        if (value != null) {
            // Uri.decode leaves '+' unchanged, so form-encoded spaces are converted first; an
            // encoded plus (%2B) then decodes to '+'.
            value = Uri.decode(value.replaceAll("\\+", " "));
        }
        return value;
    }

    /**
     * Remove a parameter from a query string of an url
     *
     * @param urlString in the format of a URL like "http://www.host.example/run.php?PHPSESSION=5040987251231542&LOCALE=de"
     * @param strToDel  in this sample we often want to remove PHPSESSION. If the parameter could not be found we send back the original string.
     * @return a changed string where we removed this parameter from the URL only! fragments are ignored.
     */
    public static String removeParameter(String urlString, String strToDel) {

        if (urlString == null || strToDel == null) {
            return urlString;
        }
        // Searching from the '?' keeps a match in the path from counting.
        int iQueryStringStart = urlString.indexOf("?");
        int iDeleteIndex = urlString.indexOf(strToDel + "=", iQueryStringStart);

        //there are some special cases where no replace can be done. But there won't be an exception here
        if (iQueryStringStart > -1 && iDeleteIndex > -1 && iDeleteIndex > iQueryStringStart) {
            final int iNextSession = urlString.indexOf("&", iDeleteIndex);
            if (iNextSession == -1) {
                //it seems the parameter which must be deleted exists on the end like %3DePHPSESSION=5040987251231542
                //so the last character should be deleted too

                urlString = urlString.substring(0, iDeleteIndex);
            } else {
                // Removes the parameter together with its trailing '&'. Example:
                // "run.php?A=1&PHPSESSION=5&LOCALE=de" with "PHPSESSION" becomes
                // "run.php?A=1&LOCALE=de".
                final String newUrlString = urlString.substring(0, iDeleteIndex) + urlString.substring(iNextSession + 1, urlString.length());
                urlString = newUrlString;
            }
        }

        // Strips the '&' left behind when the removed parameter was last. For example,
        // "run.php?A=1&PHPSESSION=5" becomes "run.php?A=1".
        if (urlString.endsWith("&")) {
            urlString = urlString.substring(0, urlString.length() - 1);
        }

        return urlString;
    }

    /**
     * Replace the system parameters with the current values.
     *
     * @param context the context
     * @param url     the URL
     * @return the UR with the system parameters replace
     */
    public static String replaceSystemParams(Context context, String url) {
        // Model and app version are free text and are URI-encoded. String.replace substitutes
        // every occurrence of each placeholder.
        return UrlBuilder.resolveUrl(context, url)
                .replace(PARAM_MODEL, Uri.encode(AppInfoFormatter.getModelName()))
                .replace(PARAM_SYST_VER, String.valueOf(Build.VERSION.SDK_INT))
                .replace(PARAM_APP_VER, Uri.encode(AppUtils.getAppVersionName(false)))
                .replace(PARAM_ENV, AppUtils.getFlavor())
                .replace(PARAM_APP_ID, AppUtils.getApplicationId());
    }
}
