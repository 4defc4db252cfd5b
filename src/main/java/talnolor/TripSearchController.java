package talnolor;

import android.content.Context;
import android.view.View;

import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;

/**
 * Connects the date/time request held by proxy to the UI; every change ends with refreshUi.
 */
public class TripSearchController
{
    public final TripSearchProxy proxy;
    public final TalnolorScreen fragment;
    public final Context context;
    public final PreferenceSource preferences;
    public final TripSearchListener listener;

    public final boolean nowMode;

    public DateTimeButton dateTimeButton;

    public boolean includeCurrent = true;
    public boolean includeNext = true;

    public final DatePickerCallback datePickerCallback;

    /** Whether the date is shown with the time; false shows the time alone. */
    public boolean showDateInfo = true;

    /** Whether the form offers a via button. */
    public boolean viaButtonVisible = true;

    public void setShowDateInfo(boolean showDateInfo) {
        this.showDateInfo = showDateInfo;
        refreshUi();
    }

    public void showViaButton(boolean visible) {
        this.viaButtonVisible = visible;
        refreshUi();
    }

    public void refreshUi() {
        // Posted to the UI thread, so it may be called from any thread.
        AppUtils.runOnUiThread(new ViewUpdateTask(this, 4));
    }

    private TripSearchController(Builder builder) {
        // proxy is the only builder field checked; the others may be null.
        if (builder.proxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }
        this.proxy = builder.proxy;

        this.context = builder.context;
        this.fragment = builder.fragment;
        this.preferences = builder.preferences;
        this.nowMode = builder.nowMode;
        this.listener = builder.listener;
        this.includeCurrent = builder.includeCurrent;
        this.datePickerCallback = builder.datePickerCallback;

        // Refreshes once so the UI shows the initial request.
        refreshUi();
    }

    public TalnolorDateTime getRequest() {
        return this.proxy.getRequest();
    }

    public void setRequest(TalnolorDateTime request) {
        // A null request is passed on unchanged unless REQUEST_NOW_SETS_NOW_MODE is false, which
        // defaults to true; then a new TalnolorDateTime replaces it.
        if (request != null || MainConfig.instance.config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.proxy.setRequest(request);
        }
        else {
            this.proxy.setRequest(new TalnolorDateTime());
        }
        refreshUi();
    }

    public void setPreference(boolean isFutureTime) {
        // Writes and refreshes only on a change; preferences must not be null here.
        if (preferences.get() != isFutureTime) {
            preferences.set(isFutureTime);
            refreshUi();
        }
    }

    public static class Builder
    {
        public TripSearchProxy proxy;
        public final Context context;
        public TalnolorScreen fragment;
        public PreferenceSource preferences;

        public TripSearchListener listener = null;

        public boolean nowMode = false;

        /**
         * Handed to the controller's includeCurrent, which the picker is configured with.
         */
        public boolean includeCurrent = true;

        public DatePickerCallback datePickerCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** The screen whose view holds the date/time button. */
        public Builder setCallback(TalnolorScreen fragment) {
            this.fragment = fragment;
            return this;
        }

        /** Whether the picker also offers the current time ("now"). */
        public Builder enableExtendedSearch(boolean enabled) {
            this.includeCurrent = enabled;
            return this;
        }

        /**
         * Keeps the request time in [data]. Such a time is always a departure time, so it also
         * serves as the preference when none is set.
         */
        public Builder setDateTimeData(final DateTimeData data) {
            DateTimeDataProxy dataProxy = new DateTimeDataProxy(data);
            this.proxy = dataProxy;
            if (this.preferences == null) {
                this.preferences = dataProxy;
            }
            return this;
        }

        public Builder setDatePickerCallback(DatePickerCallback callback) {
            this.datePickerCallback = callback;
            return this;
        }

        public TripSearchController build() {
            return new TripSearchController(this);
        }
    }

    public class PickerClickListener implements View.OnClickListener
    {
        public final TripSearchController controller = TripSearchController.this;

        @Override
        public void onClick(View v) {
            // The picker starts from the current request and the stored preference.
            TripDatePicker picker = new TripDatePicker(context, new DispatchListener(this, 1),
                    proxy.getRequest(), preferences.get());
            picker.configure(includeCurrent, includeNext);
            picker.show();
        }
    }
}
