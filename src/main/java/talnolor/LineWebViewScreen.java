/*
 * A web view screen that keeps push subscriptions in step with the loaded page through a
 * SubscriptionManager. Page links using the app's own scheme start subscribe or unsubscribe calls
 * on background threads, and resuming or refreshing starts loadSubscriptions for the id passed in
 * the arguments. The manager reports back through PushListener, which turns results into
 * JavaScript calls, snackbars, or a reload whose query string lists the subscribed lines and
 * optional time filters. While push needs user agreement, subscribing waits for a consent dialog.
 */
package talnolor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.material.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LineWebViewScreen extends WebViewScreen {

    public static final int FLAG_NONE = 0x00000;

    /**
     * Stores the URL, title, an enabled refresh button and the subscription id in the arguments
     * bundle, which onCreate reads back.
     */
    public static LineWebViewScreen newInstance(String url, String title, String subscriptionId) {

        LineWebViewScreen webViewScreen = new LineWebViewScreen();

        Bundle args = new Bundle();
        args.putString("de.talnolor.framework.WebViewScreen.URL", url);
        args.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
        args.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true);
        args.putString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID", subscriptionId);

        webViewScreen.setArguments(args);
        return webViewScreen;
    }

    public SubscriptionManager subscriptionManager;
    /**
     * Starts true so the first resume without a pending agreement subscribes once; it is set back
     * to true while agreement is still needed.
     */
    public boolean pendingSubscribe = true;
    public String subscriptionId = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created only once, so a reattach keeps the same manager and listener.
        if (subscriptionManager == null) {
            subscriptionManager = new SubscriptionManager(context, pushListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptionId = requireArguments().getString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: with no agreement needed, the first resume calls sendSubscribe and later
        // resumes do nothing until a resume that needs agreement sets pendingSubscribe again.
        if (!PushSubscriptions.needsUserAgreement(getContext())) {
            if (pendingSubscribe) {
                pendingSubscribe = false;
                sendSubscribe();
            }
        }
        else {
            pendingSubscribe = true;
            // Loads the page with null parameters instead of subscribing.
            loadUrl(null, true);
        }
    }

    @Override
    public void reloadPage() {
        // A refresh asks for the subscriptions again instead of reloading the page directly.
        sendSubscribe();
    }

    private void sendSubscribe() {
        // Runs off the calling thread; results arrive through pushListener, which onAttach handed
        // to the manager.
        new Thread(() -> subscriptionManager.loadSubscriptions(subscriptionId)).start();
    }

    // handles subscribe and unsubscribe links that use the app's own scheme
    @Override
    public boolean shouldOverrideUrl(String url) {
        boolean isHandled = false;
        Context context = requireContext();
        final String scheme = context.getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme);
        if (url.startsWith(scheme + "://subscribe?id=")) {
            isHandled = true;

            String pushId = null;
            String configString = url.substring((scheme + "://subscribe?id=").length());
            configString = Uri.decode(configString);
            int pos = configString.indexOf('$');
            if (pos > -1) {
                pushId = configString.substring(pos + 1);
                configString = configString.substring(0, pos);
            }

            String id = configString;
            String selectedPushId = pushId;
            if (!PushSubscriptions.needsUserAgreement(getContext())) {
                new Thread(() -> subscriptionManager.subscribe(id, selectedPushId)).start();
            }
            else {
                // Subscribes only when the dialog reports acceptance; declining does nothing.
                new ConsentDialog(getContext(), result -> {
                    if (result) {
                        new Thread(() -> subscriptionManager.subscribe(id, selectedPushId)).start();
                    }
                }, de.talnolor.spf.R.string.haf_settings_push, de.talnolor.spf.R.string.haf_push_user_agreement, 0).dialog.show();
            }
        }

        // Checked separately from subscribe, so isHandled is true if either prefix matched.
        if (url.startsWith(scheme + "://unsubscribe?id=")) {
            isHandled = true;

            String pushId = null;
            String configString = url.substring((scheme + "://unsubscribe?id=").length());
            // Here the text before the first '$' is the id, and decoding happens after the split,
            // so an encoded '%24' does not split; 'P9$x' unsubscribes P9.
            int pos = configString.indexOf('$');
            if (pos > -1) {
                pushId = configString.substring(0, pos);
            }
            else {
                pushId = configString;
            }
            pushId = Uri.decode(pushId);

            String id = pushId;
            new Thread(() -> subscriptionManager.unsubscribe(id)).start();
        }

        // Links with neither prefix fall through to the parent's handling.
        return isHandled || super.shouldOverrideUrl(url);
    }

    /**
     * Initialized when the screen is constructed, so it already exists when onAttach passes it to
     * the SubscriptionManager.
     */
    public final PushListener pushListener = new PushListener(this);

    public static class PushListener implements SubscriptionManager.Listener {
        /**
         * Weak so the listener does not keep the screen alive; every callback does nothing once
         * the screen has been collected.
         */
        public final WeakReference<LineWebViewScreen> fragmentRef;

        private PushListener(LineWebViewScreen screen) {
            this.fragmentRef = new WeakReference<>(screen);
        }

        @Override
        public void onPushActivated(String id) {
            LineWebViewScreen screen = fragmentRef.get();
            if (screen != null) {
                // The id is URL-encoded before going into the quoted JavaScript string, so a quote
                // in it cannot end the string literal early.
                String script = "RTWidget.setPushActive(\"" + Uri.encode(id) + "\");";
                screen.postToUi(script);
            }
        }

        @Override
        public void onPushInactive(String id) {
            LineWebViewScreen screen = fragmentRef.get();
            if (screen != null) {
                String script = "RTWidget.setPushInactive(\"" + Uri.encode(id) + "\");";
                screen.postToUi(script);
            }
        }

        @Override
        public void showSnackbar(String text) {
            LineWebViewScreen screen = fragmentRef.get();
            if (screen != null) {
                View view = screen.getView();
                if (view != null) {
                    // Hides the progress view on the UI thread before showing the message.
                    AppUtils.runOnUiThread(() -> view.findViewById(de.talnolor.R.id.progress).setVisibility(View.GONE));
                    SnackbarUtils.createSnackbar(view, text, Snackbar.LENGTH_LONG).show();
                }
            }
        }
        @Override
        public void reloadWithSubscriptions(SubscriptionState userState, String showLine) {
            LineWebViewScreen screen = fragmentRef.get();
            if (screen != null) {
                // distinct line ids of all subscriptions, in their order
                List<String> lineIds = new ArrayList<>();
                // Example: subscriptions for L1, L2, L1 give the list [L1, L2].
                for (LinePushAbo subscription : userState.subscriptions) {
                    if (!lineIds.contains(subscription.getLineId())) {
                        lineIds.add(subscription.getLineId());
                    }
                }

                StringBuilder builder = new StringBuilder();
                if (lineIds.size() > 0) {
                    for (String lineId : lineIds) {
                        builder.append(lineId);
                        String filter = null;
                        // With filtering off each line is written bare, so two lines give 'L1@L2'.
                        if (MainConfig.instance.getBoolean("PUSHLINE_USE_FILTER", false)) {
                            List<LinePushAbo> lineSubscriptions = userState.getSubscriptionsForLine(lineId);
                            List<ScheduleRule.TimeRange> timeRanges = new ArrayList<>();
                            String weekdays = null;
                            // Weekdays come only from the line's first subscription, and a filter
                            // is built only when that one has both start and end filters; time
                            // ranges then come from every subscription having both, skipping
                            // ranges already in the list.
                            if (lineSubscriptions.size() != 0 && lineSubscriptions.get(0).getStartFilter() != null
                                    && lineSubscriptions.get(0).getEndFilter() != null) {
                                StringBuilder weekdayBuilder = new StringBuilder();
                                // One character per weekday flag, such as '1111100' for five
                                // selected days followed by two unselected.
                                for (boolean selected : lineSubscriptions.get(0).getSelectedWeekdays()) {
                                    weekdayBuilder.append(selected ? "1" : "0");
                                }
                                weekdays = weekdayBuilder.toString();
                                for (LinePushAbo subscription : lineSubscriptions) {
                                    TalnolorDateTime start = subscription.getStartFilter();
                                    if (start != null && subscription.getEndFilter() != null) {
                                        // midnight of the following day is written as 24:00
                                        String from = start.getUtcOffset() == 1 && start.getHourMinute() == 0 ? "24:00" : start.format("HH:mm");
                                        TalnolorDateTime end = subscription.getEndFilter();
                                        String to = end.getUtcOffset() == 1 && end.getHourMinute() == 0 ? "24:00" : end.format("HH:mm");
                                        ScheduleRule.TimeRange range = new ScheduleRule.TimeRange(from, to);
                                        if (!timeRanges.contains(range)) {
                                            timeRanges.add(range);
                                        }
                                    }
                                }
                            }
                            if (weekdays != null) {
                                StringBuilder filterBuilder = new StringBuilder();
                                // Filter layout is '1;', the weekday flags, then the ranges joined
                                // by ';', e.g. '1;1111100;R1;R2'.
                                filterBuilder.append("1");
                                filterBuilder.append(";");
                                filterBuilder.append(weekdays);
                                filterBuilder.append(";");
                                for (int i = 0; i < timeRanges.size(); i++) {
                                    filterBuilder.append(timeRanges.get(i).toString());
                                    if (i < timeRanges.size() - 1) {
                                        filterBuilder.append(";");
                                    }
                                }
                                // a single time range is written twice
                                if (timeRanges.size() == 1) {
                                    filterBuilder.append(";");
                                    filterBuilder.append(timeRanges.get(0).toString());
                                }
                                filter = filterBuilder.toString();
                            }
                        }
                        if (filter != null) {
                            builder.append("$");
                            builder.append(filter);
                        }
                        builder.append("@");
                    }
                    // Drops the trailing '@' and wraps the list, so 'L1@L2' becomes
                    // 'subscribedLines=L1%40L2&'.
                    String lines = builder.substring(0, builder.length() - 1);
                    builder = new StringBuilder("subscribedLines=" + Uri.encode(lines) + "&");
                }

                if (showLine != null) {
                    builder.append("showLine=");
                    builder.append(Uri.encode(showLine));
                    builder.append("&");
                }

                // Removes the final '&'; with no lines and no showLine the builder is empty and
                // params become null.
                if (builder.length() != 0) {
                    builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                }
                else {
                    builder = null;
                }
                String params = (builder == null ? null : builder.toString());

                screen.loadUrl(params, true);
            }
        }
    }

    @Override
    public boolean goBackIfPossible() {
        // Returns false on every call, leaving back handling to the caller.
        return false;
    }
}
