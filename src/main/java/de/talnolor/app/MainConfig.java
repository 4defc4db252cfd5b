package de.talnolor.app;

import talnolor.AppConfig;

import android.util.Log;

import de.talnolor.proguard.Keep;
import de.talnolor.proguard.KeepFields;
import de.talnolor.utils.AppUtils;

import talnolor.AppSettings;
import talnolor.PreferenceStore;
import talnolor.RequestParams;
import talnolor.AbstractRequestParams;
import talnolor.StationTableParams;

/**
 * Typed accessors over the key/value configuration. Each getter supplies the default used when its
 * key is absent, and most map unknown strings to a fallback instead of failing.
 */
public class MainConfig extends AppSettings {

    public static MainConfig instance = null;

    public MainConfig(PreferenceStore preferencesstore) {
        super(preferencesstore);
        // Every construction overwrites the static instance. MainConfig.instance is read directly
        // elsewhere, for example by AppSettingsManager field initializers, so one must be
        // constructed before those readers run.
        instance = this;
        AppConfig.instance = this;
    }

    public static MainConfig getInstance() {
        return instance;
    }

    /**
     * Whether stops without times are hidden.
     */
    public boolean isHideStopsWithNoTimes() {
        return getBoolean("HIDE_STOPS_WITH_NO_TIMES", false);
    }

    /**
     * Whether navigation runs in background mode.
     */
    public boolean isBackgroundNavigation() {
        // Tablets always get mode 1, so background navigation is never reported there. On a phone,
        // an unknown NAVIGATION_MODE makes this call throw.
        return getNavigationMode() == 2;
    }

    /**
     * Whether navigation is offered at all: NAVIGATION_MODE is not OFF (never on tablets).
     */
    public boolean isNavigationEnabled() {
        return getNavigationMode() != 1;
    }

    /**
     * Whether the combined connection and departure display is enabled.
     */
    public boolean isCombinedConnDepartureEnabled() {
        return getBoolean("COMBINED_CONN_DEPARTURE_ENABLED", false);
    }

    /**
     * True if push activation without a selected channel is not possible.
     */
    public boolean isPushNoChannelsActivationOff() {
        // The key is stored positively, so its default true makes this return false. Activation
        // without channels stays possible unless the key is set to false.
        return !getBoolean("PUSH_ACTIVATE_NO_CHANNELS", true);
    }

    /**
     * Flag for push that indicates whether single push options should be hidden.
     */
    public boolean isPushHideSinglePushOptions() {
        return getBoolean("PUSH_HIDE_SINGLE_PUSH_OPTIONS", false);
    }

    /**
     * Enable this setting for the user to be able to add/edit/remove
     * elements of the home screen.
     */
    public boolean isHomeScreenEditable() {
        return getBoolean("HOME_SCREEN_EDITABLE", true);
    }

    public boolean isPushFlag2Set() {
        // Tests the bit of value 2 in ENABLE_PUSH; see hasPushFlag.
        return hasPushFlag(2);
    }

    public boolean isJourneyPushEnabled(int journeyType) {
        // Needs bit 4 of ENABLE_PUSH and a JOURNEY_PUSH_MODE equal to journeyType. Only 1 and 2
        // can match, so mode 0 or any other value disables journey push. Example: ENABLE_PUSH 6
        // with mode 2 enables type 2 only.
        int journeyPushMode = settings.getInt("JOURNEY_PUSH_MODE", 0);
        return hasPushFlag(4) && (journeyPushMode == 1 && journeyType == 1 || journeyPushMode == 2 && journeyType == 2);
    }

    /**
     * True if connection push subscriptions may not be edited.
     */
    public boolean restrictsConnectionPush() {
        return getBoolean("PUSH_RESTRICT_CONNECTION_PUSH", false);
    }

    public boolean isLinePushEnabled() {
        return getBoolean("ENABLE_LINE_PUSH", false);
    }

    public boolean isDbMtFeatured() {
        return getBoolean("DB_MT_FEATURED", false);
    }

    public boolean isMultiStationTableEnabled() {
        return getBoolean("MULTI_STATIONTABLE_ENABLED", false);
    }

    public boolean isConnectionSaveEnabled() {
        return getBoolean("ENABLE_STORED_CONNECTIONS", false);
    }

    public boolean isJourneyMapEnabled() {
        return getBoolean("USE_MAPS", true);
    }

    public boolean isPositionInputDisabled() {
        return getBoolean("DISABLE_POSITION_INPUT", false);
    }

    /**
     * Whether the station board offers this mode ("DEPARTURE" or "ARRIVAL"); both by default.
     */
    public boolean isRequestModeEnabled(String mode) {
        return java.util.Arrays.asList(getStringArray("STATIONTABLE_REQUEST_MODES", "DEPARTURE:ARRIVAL")).contains(mode);
    }

    /**
     * Whether widgets show the times of the first and last journey instead of the whole trip.
     */
    public boolean showJourneyTimes() {
        return getBoolean("WIDGET_SHOW_JOURNEY_TIMES", false);
    }

    public boolean isCommuterPushEnabled() {
        return getBoolean("PUSH_COMMUTER_ENABLED", false);
    }

    public boolean isTripHeadEnabled() {
        return getBoolean("DETAILS_TRIP_HEAD_ENABLED", false);
    }

    /**
     * Whether connection rows show their tariff.
     */
    public boolean isTariffVisible() {
        return getBoolean("CONNECTION_TARIFF_VISIBLE", false);
    }

    /**
     * Whether connection rows use the section strip with the stops instead of the times row.
     */
    public boolean useAlternativeSectionView() {
        return getBoolean("CONNECTION_ALTERNATIVE_SECTION_VIEW", false);
    }

    /**
     * Decide if products description should be shown in Connection-overview and StationTable.
     */
    public boolean shouldShowProductsDescription(AbstractRequestParams refresher) {
        // RequestParams is tested first, which matters only for a class that is both. A null or
        // any other refresher yields false.
        if (refresher instanceof RequestParams) {
            return getBoolean("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
        } else if (refresher instanceof StationTableParams) {
            return getBoolean("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
        }
        return false;
    }

    /**
     * Decides if connection options profiles should be enabled
     */
    public boolean isConnOptionsProfilesEnabled() {
        return getBoolean("CONN_OPTIONS_PROFILES", false);
    }

    /**
     * Decides if the push channel management should be visible or
     * not
     *
     * @return boolean
     */
    public boolean isPushChannelManagementEnabled() {
        return getBoolean("PUSH_ENABLE_CHANNEL_MANAGEMENT", false);
    }

    public boolean isPushEnabled() {
        // Any non-zero ENABLE_PUSH counts, whichever bits are set; line push alone also enables
        // push.
        return settings.getInt("ENABLE_PUSH", 0) != 0 || isLinePushEnabled();
    }

    public boolean hasPushFlag(int flag) {
        // ENABLE_PUSH is a bit mask. Example: with value 5, flags 1 and 4 are set and
        // hasPushFlag(2) is false. A mask with several bits returns true if any one of them is
        // set.
        return (flag & settings.getInt("ENABLE_PUSH", 0)) != 0;
    }

    /**
     * Whether reminders are enabled in the details.
     */
    public boolean isDetailsRemindersEnabled() {
        return getBoolean("DETAILS_REMINDERS_ENABLED", false);
    }

    /**
     * Whether the request options can be reset.
     */
    public boolean isRequestOptionsResetEnabled() {
        return getBoolean("ENABLE_REQUEST_OPTIONS_RESET", true);
    }

    /**
     * Whether empty push groups are shown.
     */
    public boolean isPushShowEmptyGroups() {
        return getBoolean("PUSH_SHOW_EMPTY_GROUPS", true);
    }

    /**
     * Whether a station table may be requested for a location of any type, not only for a station.
     */
    public boolean allowsAnyStationTableLocation() {
        return getBoolean("STATIONTABLE_ANY_LOCATION", false);
    }

    /**
     * Disable request options for station table screen
     */
    public boolean isStationTableRequestOptionsDisabled() {
        return getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false);
    }

    /**
     * Enable take me there feature
     */
    public boolean isTakeMeThereEnabled() {
        return getBoolean("TAKEMETHERE_ENABLED", false);
    }

    /**
     * Disable options for walk infos on connection screen
     */
    public boolean isConnectionWalkInfosDisabled() {
        return getBoolean("DISABLE_CONNECTION_WALK_INFOS", false);
    }

    /**
     * Whether the first train times are shown in the connection overview.
     */
    public boolean isOverviewShowFirstTrainTimes() {
        return getBoolean("OVERVIEW_SHOW_FIRST_TRAIN_TIMES", false);
    }

    /**
     * Mode how tariffs are listed.
     */
    @Keep
    public enum TariffListMode {
        OFF,
        UNGROUPED,
        GROUPED,
        EXPANDABLE,
        AUTO_EXPAND_FIRST
    }

    public final TariffListMode parseTariffListMode(String configKeyName, TariffListMode defaultValue) {
        try {
            // The stored name must match a constant exactly, case included. Any other name is
            // logged and defaultValue is returned.
            String value = settings.getString(configKeyName, null);
            if (value == null) {
                return defaultValue;
            }
            return TariffListMode.valueOf(value);
        } catch (IllegalArgumentException e) {
            Log.e("Config", "Illegal value for " + configKeyName, e);
            return defaultValue;
        }
    }

    /**
     * Mode how tariffs on the connection details should be shown.
     */
    public TariffListMode getDetailsTariffListMode() {
        return parseTariffListMode("DETAILS_TARIFF_LIST_MODE", TariffListMode.UNGROUPED);
    }

    /**
     * Enable the passenger feedback feature
     */
    public boolean isPassengerFeedbackEnabled() {
        return getBoolean("ENABLE_PASSENGER_FEEDBACK", false);
    }

    /**
     * return whether to prevent starting the station-table (departures) or not
     */
    public boolean isStationTablePreventCall() {
        return getBoolean("PREVENT_STATIONTABLE_CALL", false);
    }

    /**
     * return whether to prevent starting the trip search or not
     */
    public boolean isTripSearchPreventCall() {
        return getBoolean("PREVENT_TRIPSEARCH_CALL", false);
    }

    /**
     * Whether the ANAB option is limited to the direction only.
     */
    public boolean isAnabOptDirectionOnly() {
        return getBoolean("ANAB_OPT_DIRECTION_ONLY", false);
    }

    /**
     * Mode how to handle the request initial field containing the current position as start location.
     */
    @KeepFields
    public enum RequestInitCurrentPosMode {
        OFF,
        APP_START,
        ON_DEMAND
    }

    /**
     * Show/hide "feeder and fetcher" option in location details.
     */
    public boolean shouldShowFeederAndFetcher() {
        return getBoolean("LOCATIONINFO_SHOW_FEEDER_AND_FETCHER", false);
    }

    /**
     * Determines the maximum number of anti-vias which can be entered by the user.
     */
    @Override
    public int getMaxAntiVias() {
        // 0 when not configured.
        return settings.getInt("MAX_ANTI_VIAS", 0);
    }

    /**
     * Show info on each request option
     */
    public boolean isRequestShowOptionDescription() {
        return getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false);
    }

    /**
     * Determines the maximum number of vias which can be entered by the user.
     */
    @Override
    public int getMaxVias() {
        // Up to two vias unless configured otherwise.
        return settings.getInt("MAX_VIAS", 2);
    }

    public final boolean hasStationTableTab(String tabName) {
        // This is a plain substring test. A name contained in another tab name also matches, an
        // empty name matches whenever the key is set, and an absent key gives false.
        String configuredTabs = settings.getString("STATION_TABLE_TABS", null);
        return configuredTabs != null && configuredTabs.contains(tabName);
    }

    /**
     * Swipe gesture to switch between each section of the detail view by highlighted header
     */
    public boolean isDetailsSwipeHeader() {
        return getBoolean("DETAILS_SWIPE_HEADER", false);
    }

    /**
     * Enable or disable pull to refresh feature
     *
     * @return - boolean
     */
    public boolean isPullToRefreshEnabled() {
        // HYBRID_REFRESH enables both pull-to-refresh and the refresh button. Absent or unknown
        // values enable neither.
        String refreshType = settings.getString("REFRESH_MODE", "");
        switch (refreshType) {
            case "HYBRID_REFRESH":
            case "PULL_TO_REFRESH_ONLY":
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the map flyout is used.
     */
    public boolean isUseMapFlyout() {
        return getBoolean("USE_MAP_FLYOUT", false);
    }

    /**
     * Enable or disable the refresh button
     *
     * @return - boolean
     */
    public boolean isButtonRefreshEnabled() {
        // Counterpart of isPullToRefreshEnabled; keep the two switches in step.
        String refreshType = settings.getString("REFRESH_MODE", "");
        switch (refreshType) {
            case "HYBRID_REFRESH":
            case "BUTTON_REFRESH_ONLY":
                return true;
            default:
                return false;
        }
    }


    public enum SearchMethod {
        ONLINE, OFFLINE, HYBRID
    }

    /**
     * Method how to perform trip searches.
     */
    public SearchMethod getSearchMethod() {
        // Only exact OFFLINE and HYBRID change the method. Anything else, including typos, falls
        // back to ONLINE.
        String s = settings.getString("SEARCH_METHOD", "ONLINE");
        switch (s) {
            case "OFFLINE":
                return SearchMethod.OFFLINE;
            case "HYBRID":
                return SearchMethod.HYBRID;
            default:
                return SearchMethod.ONLINE;
        }
    }

    /**
     * Return true if the search method is not online
     *
     * @return - boolean
     */
    public boolean isSearchNotOnline() {
        // True for both OFFLINE and HYBRID.
        return getSearchMethod() != MainConfig.SearchMethod.ONLINE;
    }

    /**
     * Whether the deviation section from the attributes should be displayed.
     */
    public boolean isDisplayDeviationSection() {
        return getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false);
    }

    /**
     * Get mode which decides how connection groups are handled on the connection result screen.
     */
    public int getConnectionGroupMode() {
        // An exact TABBED_GROUPS yields 2; an absent or any other value yields 1.
        return "TABBED_GROUPS".equals(settings.getString("CONNECTION_GROUP_MODE", "")) ? 2 : 1;
    }

    public enum AutomaticStartMode {
        MANUAL_ONLY,
        ANY_INPUT,
        AUTOMATIC_START
    }

    /**
     * Add text and link for Push-subscriptions to positive and negativ push-messages.
     */
    public int getPushConnectionSubscriptionInfoMode() {
        // Only POSITIVE yields 1. NONE, absent and unknown values all yield 2.
        switch (settings.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "")) {
            case "POSITIVE":
                return 1;
            case "NONE":
            default:
                return 2;
        }
    }

    /**
     * Modes how delayed departures and arrivals should be displayed
     */
    public enum DelayedTimeFormat {
        SCHEDULED_DELAY, SCHEDULED_REAL, REAL_ICON
    }

    public DelayedTimeFormat getDelayedTimeFormat() {
        // Unknown values fall back to SCHEDULED_DELAY, the same as an absent key.
        String mode = settings.getString("DELAYED_TIME_FORMAT", "SCHEDULED_DELAY");
        switch (mode) {
            case "SCHEDULED_REAL":
                return DelayedTimeFormat.SCHEDULED_REAL;
            case "REAL_ICON":
                return DelayedTimeFormat.REAL_ICON;
            case "SCHEDULED_DELAY":
            default:
                return DelayedTimeFormat.SCHEDULED_DELAY;
        }
    }

    /**
     * Get the position of the connection request drop-down.
     */
    public int getConnectionRequestDropDown() {
        String mode = settings.getString("CONNECTION_REQUEST_DROP_DOWN", "DISABLE");
        // ABOVE and UNDER use the same numbers as getTakeMeThereBarPosition, and every other value
        // yields 3.
        switch (mode) {
            case "ABOVE":
                return 2;
            case "UNDER":
                return 1;
            case "DISABLED":
            default:
                return 3;
        }
    }

    /**
     * Returns how we should react when selecting a history item on a location input
     */
    public int getOnHistoryItemSelectedAction() {
        // The default SEARCH_KEEP_TIME has no case of its own. Like unknown values, it yields 1.
        String mode = settings.getString("ON_HISTORY_ITEM_SELECTED", "SEARCH_KEEP_TIME");
        switch (mode) {
            case "SEARCH":
                return 2;
            case "FILL":
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Navigation mode: 1 if OFF is selected or on tablet devices, 2 if BACKGROUND is selected.
     */
    public int getNavigationMode() {
        // This check comes before the key is read, so tablets ignore NAVIGATION_MODE entirely,
        // even an invalid value.
        if (AppUtils.isTabletDevice) {
            return 1;
        }

        String mode = settings.getString("NAVIGATION_MODE", "OFF");
        switch (mode) {
            case "OFF":
                return 1;
            case "BACKGROUND":
                return 2;
            default:
                // Unlike the other getters, an unknown value here is treated as a configuration
                // error and throws instead of falling back.
                throw new RuntimeException("Illegal config value for NAVIGATION_ENABLED: "
                        + settings.getString("NAVIGATION_MODE", null));
        }
    }

    /**
     * Get value for "MAX_INTERVALL_MINUTES" of push-subscription.
     *
     * @return int
     */
    public int getPushMaxIntervalMinutes() {
        // The defaults are 120 here and 5 for the minimum. The two values are not checked against
        // each other.
        return settings.getInt("PUSH_MAX_INTERVALL_MINUTES", 120);
    }

    /**
     * Get value for "MIN_INTERVAL_MINUTES" of push-subscription.
     *
     * @return int
     */
    public int getPushMinIntervalMinutes() {
        return settings.getInt("PUSH_MIN_INTERVALL_MINUTES", 5);
    }

    /**
     * The push interval length in minutes the interval dialog describes: the longest one allowed.
     */
    public int getPushIntervalValue() {
        return getPushMaxIntervalMinutes();
    }

    public RequestInitCurrentPosMode getRequestInitCurrentPosMode() {
        try {
            // Exception is caught broadly, so any failure of the lookup is logged and falls back
            // to OFF.
            return RequestInitCurrentPosMode.valueOf(settings.getString("REQUEST_INIT_CURRENT_POS_AS_START", "OFF"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for REQUEST_INIT_CURRENT_POS_AS_START", e);
            return RequestInitCurrentPosMode.OFF;
        }
    }

    /**
     * Number of app starts for the rating reminder dialog; 0 if not set or not a number.
     */
    public int getShowRatingReminderStarts() {
        // Testing the key first keeps an absent value away from parseInt. A present non-numeric
        // value, including one with surrounding spaces, also yields 0, while negative numbers pass
        // through unchanged.
        if (!settings.properties.containsKey("SHOW_RATING_REMINDER_STARTS")) {
            return 0;
        }
        String converted = settings.getString("SHOW_RATING_REMINDER_STARTS", null);
        try {
            return Integer.parseInt(converted);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Keep
    public enum TariffLayoutMode {
        /**
         * Default layout of the tariff combo-list
         */
        DEFAULT,

        /**
         * Simple flat layout
         */
        SIMPLE
    }

    /**
     * Get tariff layout mode. Specifies details layout of the tariff list.
     */
    public TariffLayoutMode getTariffLayoutMode() {
        try {
            // Invalid names are logged and fall back to DEFAULT.
            return TariffLayoutMode.valueOf(settings.getString("TARIFF_LAYOUT_MODE", "DEFAULT"));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for TARIFF_LAYOUT_MODE", e);
            return TariffLayoutMode.DEFAULT;
        }
    }

    /**
     * Get mode which decides how the takeMeThere icon should be displayed
     * on the screen.
     */
    public int getTakeMeThereBarPosition() {
        String mode = settings.getString("TAKEMETHERE_BAR_POSITION", "INVISIBLE");
        // 2 means above and 1 means under. INVISIBLE and any unknown value yield 3.
        switch (mode) {
            case "ABOVE":
                return 2;
            case "UNDER":
                return 1;
            case "INVISIBLE":
            default:
                return 3;
        }
    }

    /**
     * How / when the tariff is being refreshed.
     */
    @KeepFields
    public enum TariffRefreshMode {
        /**
         * Don't refresh tariff ever. (Default.)
         */
        OFF,

        /**
         * Refresh tariff when the connection details screen is opened.
         */
        CON_DETAILS,

        /**
         * Refresh tariff when the tariff screen is opened.
         */
        TARIFF_SCREEN
    }

    /**
     * Get tariff refresh mode. Specifies when the tariff should be refreshed.
     */
    public TariffRefreshMode getTariffRefreshMode() {
        try {
            // With a null default, valueOf may receive null, which throws NullPointerException.
            // Catching Exception makes that case fall back to OFF as well.
            return TariffRefreshMode.valueOf(settings.getString("TARIFF_REFRESH_MODE", null));
        } catch (Exception e) {
            Log.e("Config", "Illegal value for TARIFF_REFRESH_MODE", e);
            return TariffRefreshMode.OFF;
        }
    }

    /**
     * Not available in this configuration; always throws a NullPointerException.
     */
    public boolean isUnsupported() {
        throw null;
    }

    public OverviewSortLayoutMode getOverviewSortLayoutMode() {
        return OverviewSortLayoutMode.valueOf(settings.getString("OVERVIEW_SORT_LAYOUT_MODE", "MENU"));
    }

    /**
     * Layout modes of the sort controls in the overview header.
     */
    @Keep
    public enum OverviewSortLayoutMode {
        /**
         * align "sort by" to the left and arrows to the right
         */
        MENU,

        /**
         * align "sort by" and arrows neat to the left
         */
        BUTTONS
    }

}
