/*
 * Extends the main config with Android access. It keeps a Context for resources and publishes
 * itself in static fields when built. It reads default product bits from integer resources and
 * answers time format, profile, ticketing and what's-new settings from the preference store.
 * Connection request options are parsed once from a raw JSON resource, merged with per-flavor
 * resources and cached for the config's lifetime.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.JsonParseException;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.spf.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ByteArrayTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * App specific MainConfig that also loads the connection request options from raw resources.
 *
 * @see de.talnolor.app.MainConfig
 */
public class TalnolorAppConfig extends MainConfig {

    /**
     * Set to the most recently constructed config. WebViewScreen reads settings through this
     * field, so a config must exist before such a screen creates its view.
     */
    @SuppressLint("StaticFieldLeak")
    public static TalnolorAppConfig instance2;

    /**
     * The same config under the other names its callers read it by (they hide the inherited
     * store fields of the same names). All are set by the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    public static TalnolorAppConfig INSTANCE, config, settings;

    /**
     * Needed for every resource lookup, the device time format and URL resolution. getResources
     * throws IllegalStateException when it is null, so the constructor's resource reads fail
     * without a context.
     */
    public final Context context;

    /**
     * The default product bits of connection, station table and train search requests and the
     * products added to every selection, read from the integer resources when the config is built.
     */
    public int defaultConnectionProductBits, defaultStationTableProductBits, defaultTrainSearchProductBits, additionalProductBits;

    /**
     * The connection request options once loaded; null until getConnectionRequestOptions runs.
     */
    private RequestOptionMap requestOptionsCache;

    public TalnolorAppConfig(Context context, PreferenceStore preferenceStore) {
        super(preferenceStore);
        this.context = context;
        instance2 = this;
        INSTANCE = this;
        config = this;
        settings = this;
        requestOptionsCache = null;
        defaultConnectionProductBits = getResources().getInteger(R.integer.haf_default_connection_request_product_bits);
        defaultStationTableProductBits = getResources().getInteger(R.integer.haf_default_stationtable_request_product_bits);
        defaultTrainSearchProductBits = getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);
        additionalProductBits = getResources().getInteger(R.integer.haf_additional_product_bits);
    }

    /**
     * Whether times are shown in 24 hour format; "AUTO" follows the device setting.
     */
    @Override
    public boolean is24HourFormat() {
        String timeRule = preferences.getString("12_HOURS_TIME", "");
        // Any other value is read again as a boolean under the same key, where true means 12 hour
        // time. With nothing stored, the default false gives 24 hour format.
        if (timeRule.equals("AUTO")) {
            return DateFormat.is24HourFormat(context);
        } else {
            return !getBoolean("12_HOURS_TIME", false);
        }
    }

    @Override
    public RequestOptionMap getConnectionRequestOptions() {
        // Built on the first call only. When the base resource is missing or fails to parse, an
        // empty map is cached, so that case is not retried.
        if (requestOptionsCache == null) {
            RequestOptionMap options = loadRequestOptions(de.talnolor.android.R.raw.haf_connection_options);
            if (options == null) {
                options = new RequestOptionMap();
            } else {
                // merge the flavor specific options
                String resourceName = getResources().getResourceName(de.talnolor.android.R.raw.haf_connection_options);
                // After the base options, each flavor's own resource is merged with putAll, in the
                // order the flavors are returned.
                String[] flavors = AppUtils.getFlavors();
                for (String flavor : flavors) {
                    addOptionsForFlavor(options, resourceName, flavor);
                }
                // With several flavors, one more resource is merged last, whose suffix is built
                // from all flavors with "_". For a single flavor it would be the same resource
                // again.
                if (flavors.length > 1) {
                    addOptionsForFlavor(options, resourceName, ByteArrayTools.toString(flavors, "_"));
                }
                options.optimize();
            }
            requestOptionsCache = options;
        }
        return requestOptionsCache;
    }


    /**
     * getResourceName gives a qualified package:type/entry name, so appending "_" and the flavor
     * yields a full name that getIdentifier resolves without a type or package. A missing resource
     * gives id 0, which loadRequestOptions turns into null, so it is skipped.
     */
    public final void addOptionsForFlavor(RequestOptionMap options, String resourceName, String flavor) {
        RequestOptionMap optionsForFlavor = loadRequestOptions(getResources().getIdentifier(resourceName + "_" + flavor, null, null));
        if (optionsForFlavor != null) {
            options.putAll(optionsForFlavor);
        }
    }

    public final RequestOptionMap loadRequestOptions(int resId) {
        // Id 0 is what getIdentifier returns for an unknown name, so it means there is no
        // resource.
        if (resId == 0) {
            return null;
        }
        // The reader is closed by try-with-resources. Read and JSON errors are logged and yield
        // null, but a nonzero id with no resource makes openRawResource throw
        // Resources.NotFoundException, which is not caught.
        try (Reader reader = new InputStreamReader(getResources().openRawResource(resId))) {
            HciParserBuilder builder = new HciParserBuilder();
            builder.registerAdapter(RequestOptionMap.class, new RequestOptionMapAdapter(null));
            return builder.create().fromJson(reader, RequestOptionMap.class);
        } catch (IOException | JsonParseException e) {
            Log.e("RequestOptions", "could not parse available options", e);
            return null;
        }
    }

    public final Resources getResources() {
        if (context == null) {
            throw new IllegalStateException("Context must be set for accessing Resources");
        } else {
            return context.getResources();
        }
    }

    public int getProfileHeightMode() {
        String stringBehaviour = preferences.getString("PROFILE_HEIGHT_MODE", "");
        // WALK gives 1 and BIKE gives 2. Any other value, including the empty default when the key
        // is unset, gives 3.
        switch (stringBehaviour) {
            case "WALK":
                return 1;
            case "BIKE":
                return 2;
            default:
                return 3;
        }
    }

    public Map<String, String> getTicketingWebProviders() {
        Map<String, String> ticketingWebProviders = new HashMap<>();

        int count = 0;
        // Reads numbered pairs from 0 upward and stops at the first index whose key or URL is null
        // or empty. For example, with pairs 0, 1 and 3 set, only 0 and 1 are read. A repeated key
        // keeps the URL of its higher index.
        while (true) {
            String key = getString("TICKETING_WEB_PROVIDER_KEY_" + count);
            String urlKey = getString("TICKETING_WEB_PROVIDER_URL_" + count);

            if (key == null || key.isEmpty() || urlKey == null || urlKey.isEmpty()) {
                break;
            }

            ticketingWebProviders.put(key, urlKey);
            count++;
        }

        // Replacing the values of existing keys is not a structural change to the HashMap, so
        // doing it while iterating the entry set does not throw.
        for (Map.Entry<String, String> ticketingWebProviderEntry : ticketingWebProviders.entrySet()) {
            ticketingWebProviders.put(ticketingWebProviderEntry.getKey(), UrlBuilder.resolveUrl(context, ticketingWebProviderEntry.getValue()));
        }

        return ticketingWebProviders;
    }

    public String getTicketingWebShopUrl() {
        // An unset shop URL is resolved from the empty string.
        return UrlBuilder.resolveUrl(context, preferences.getString("TICKETING_WEB_SHOP_URL", ""));
    }

    public String getWhatsNewId() {
        return preferences.getString("WHATS_NEW_ID", null);
    }

    /**
     * Returns the current whats new url. This also replaces the placeholder <VERSION_NAME> with the current app version name.
     *
     * @see de.talnolor.utils.AppUtils#getAppVersionName(boolean)
     */
    public String getWhatsNewUrl() {
        String whatsNewUrl = preferences.getString("WHATS_NEW_URL", null);
        String appVersionName = AppUtils.getAppVersionName(false);

        // Without a stored URL or a version name, the URL is returned as stored (possibly null),
        // neither substituted nor resolved.
        if (!TextUtils.isEmpty(whatsNewUrl) && !TextUtils.isEmpty(appVersionName)) {
            whatsNewUrl = whatsNewUrl.replace("<VERSION_NAME>", appVersionName);
            whatsNewUrl = UrlBuilder.resolveUrl(context, whatsNewUrl);
        }

        return whatsNewUrl;
    }

    public boolean isRequestExpandingMap() {
        return getBoolean("REQUEST_EXPANDING_MAP", false);
    }
}
