/*
 * Screen that shows the selected journey with its start and end locations and starts a push
 * subscription for the stretch between the chosen start and end stops. onCreate reads the required
 * scope name and registers a result handler under a fixed key. onCreateView binds the journey and
 * the two locations from a NavigationViewModel, fetched with that scope name, to a text view and
 * two buttons. subscribeToAbo turns the journey and the chosen indices into a JourneyPushAbo and
 * loads it into a PushEditViewModel fetched with the same scope name. It then replaces the screen
 * with PushIntervalFragment, which gets that scope name and the same result key.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.spf.R;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

public class AboBoardingFragment extends TalnolorScreen {

    public static final int DEFAULT_INDEX = 0;
    public NavigationViewModel viewModel;
    public String scopeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scope name comes only from the fragment arguments. Without it the screen cannot
        // reach its scoped view models, so creation fails at once with IllegalArgumentException.
        Bundle args = getArguments();
        if (args != null) {
            scopeName = args.getString("ScopedViewModels.scopeName");
        }
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // This is the same key string that subscribeToAbo passes to PushIntervalFragment, so this
        // handler is bound to that screen's completion result.
        FragmentResultManager.INSTANCE.register("AboBoardingAboBoarding.subscriptionComplete", this, new FragmentResultHandler(this, 1));
        setTitle(R.string.haf_deprecated_aboboarding);
        defaultMenuActions = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewModel is first assigned here, so subscribeToAbo may only run once the view has been
        // created.
        viewModel = NetUtilKt.scopedViewModelProvider(requireActivity(), this, scopeName).get(NavigationViewModel.class);

        ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_abo_boarding_selection, container, false);

        TextView tvTrainName = rootView.findViewById(R.id.abo_train_name);
        viewModel.getSelectedJourney().observe(getViewLifecycleOwner(), new ChangeObserver4(tvTrainName, 23));

        rootView.findViewById(R.id.abo_button).setOnClickListener(new CancelClickListener(this, 16));

        ComplexButton abAboButton = rootView.findViewById(R.id.abo_ab_button);
        // When the PUSH_ABO_BOARDING_NO_START config flag is set, the start button is disabled. It
        // still observes the start location and keeps its click listener.
        if (TalnolorAppConfig.instance.getBoolean("PUSH_ABO_BOARDING_NO_START", false)) {
            abAboButton.setEnabled(false);
        }
        viewModel.getStartLocation().observe(getViewLifecycleOwner(), new SummaryTextListener(abAboButton, 0));
        abAboButton.setOnClickListener(new DispatchingClickListener2(this, 17));

        ComplexButton anAboButton = rootView.findViewById(R.id.abo_an_button);
        viewModel.getEndLocation().observe(getViewLifecycleOwner(), new SummaryTextListener(anAboButton, 0));
        anAboButton.setOnClickListener(new ClickActionListener(this, 15));

        return rootView;
    }

    public final void subscribeToAbo(ComponentActivity activity, TalnolorViewHost talnolorViewHost) {
        Journey selectedJourney = viewModel.getSelectedJourney().getValue();
        // Both indices are unboxed from LiveData, so a missing start or end index throws
        // NullPointerException. A selected journey must also be set.
        int start = viewModel.getStartIndex().getValue();
        int end = viewModel.getEndIndex().getValue();
        AllStops allStops = selectedJourney.getAllStops();

        Stop startStop = allStops.getStop(start);
        Stop endStop = allStops.getStop(end);
        // The departure time is the start stop's departure time applied to the journey's date.
        TalnolorDateTime startDateTime = allStops.getDate().withTime(startStop.getDepartureTime());
        JourneyPushAbo abo = new JourneyPushAbo(selectedJourney);
        abo.setJourneyDepartureLocation(startStop.getLocation());
        abo.setJourneyDepartureTime(startDateTime);
        // A negative arrival time counts as absent. For example, an arrival time of -1 falls to
        // the else branch, and the end stop's departure time becomes the arrival.
        if (endStop.getArrivalTime() >= 0) {
            abo.setJourneyArrivalTime(allStops.getDate().withTime(endStop.getArrivalTime()));
        } else {
            abo.setJourneyArrivalTime(allStops.getDate().withTime(endStop.getDepartureTime()));
        }
        abo.setJourneyArrivalLocation(endStop.getLocation());
        abo.setStatus(MonitorSubscription.Status.ACTIVE);
        abo.setSubscribedChannelIds(SubscriptionFactory.getSubscribedChannelIds(activity));

        // Lead time, initial delay and monitor flags are taken from resource defaults, not from
        // anything chosen on this screen.
        abo.setNotifyLeadTime(activity.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(activity.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        abo.addMonitorFlags(activity.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));

        // populateFrom runs before the view is replaced, so the model is already filled when
        // PushIntervalFragment is created with the same scope name.
        PushEditViewModel pushEditViewModel = NetUtilKt.scopedViewModelProvider(activity, this, scopeName).get(PushEditViewModel.class);
        pushEditViewModel.populateFrom(abo, false);

        talnolorViewHost.replaceView(PushIntervalFragment.newInstance(scopeName, "AboBoardingAboBoarding.subscriptionComplete"), null, 7);
    }

    /**
     * Adds the pairs in list order. An empty list gives an empty adapter.
     */
    public final ArrayAdapter<PairValue<Location, Integer>> createAdapter(List<PairValue<Location, Integer>> locations) {
        ArrayAdapter<PairValue<Location, Integer>> adapter = new LocationAdapter(requireContext());

        for (PairValue<Location, Integer> location : locations) {
            adapter.add(location);
        }

        return adapter;
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    /**
     * Each row shows only the name of the pair's location, not the index. getView builds its own
     * row instead of using the resource id 0 passed to the constructor.
     */
    public static class LocationAdapter extends ArrayAdapter<PairValue<Location, Integer>> {

        public LocationAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A recycled row is reused only when it is a TextView. Otherwise the platform's
            // one-line list item is inflated, and its root is a TextView.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            textView.setText(getItem(position).getFirst().getName());
            return textView;
        }
    }
}
