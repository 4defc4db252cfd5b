/*
 * Builds the push interval editing screen on top of a PushEditViewModel looked up through a scope
 * name from the arguments. onCreate reads the scope name and subscription trigger and obtains the
 * view model. onCreateView fills the header from the request parameters and binds the begin and
 * end buttons to the view model's interval LiveData. It shows weekday and monitor-flag options
 * either inline as checkboxes or as a button, depending on app configuration. Save, delete and the
 * other buttons are wired to listener objects that receive this fragment and an int code.
 */
package talnolor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.spf.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Fragment showing a screen where the user can define a push request.
 */
public class PushIntervalFragment extends TalnolorScreen {

    public static final int DEFAULT_INDEX = 0;
    public PushEditViewModel viewModel;
    public String scopeName;
    public String subscriptionTrigger;
    public CancelToken cancelToken;
    public ProgressDialog progressDialog;

    /**
     * The dialog is shown only when this fragment is the navigator's current screen, so errors
     * that arrive after the user has moved on are dropped silently.
     */
    public static void showPushError(PushIntervalFragment fragment, CharSequence message) {
        if (fragment == ((ScreenNavigation) fragment.getViewNavigator()).getCurrentScreen(false)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
            builder.setTitle(R.string.haf_error_push);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.haf_cancel, null);
            builder.show();
        }
    }

    /**
     * The argument keys written here are the ones onCreate reads back, so both must change
     * together.
     */
    static public PushIntervalFragment newInstance(String scopeName, String subscriptionTrigger) {
        Bundle args = new Bundle();
        args.putString("ScopedViewModels.scopeName", scopeName);
        args.putString("PushIntervalScreen.SubscriptionTrigger", subscriptionTrigger);
        PushIntervalFragment fragment = new PushIntervalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Missing arguments leave scopeName null and end in the exception below;
        // subscriptionTrigger may stay null.
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
            subscriptionTrigger = arguments.getString("PushIntervalScreen.SubscriptionTrigger");
        }
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // The view model is looked up through the scope name, which is why a missing name is
        // rejected before this point.
        viewModel = NetUtilKt.scopedViewModelProvider(requireActivity(), this, scopeName).get(PushEditViewModel.class);
        setTitle(R.string.haf_pushdialog_iv_title);

        defaultMenuActions = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_interval, container, false);
        TextView pushInterValHeader = view.findViewById(R.id.push_interval_header);

        RequestParams params = viewModel.requestParams;
        // Without request parameters the header keeps its layout text, since neither its text nor
        // its content description is set.
        if (params != null) {
            String from = params.start.getName();
            String to = params.target.getName();
            pushInterValHeader.setText(getString(R.string.haf_push_interval_header, from, to));
            pushInterValHeader.setContentDescription(getString(R.string.haf_descr_from_to, from, to));
        }

        TextView pushIntervalNoticeTextView = view.findViewById(R.id.push_interval_notice);
        pushIntervalNoticeTextView.setText(String.format(getResources().getString(R.string.haf_pushdialog_iv_description), TalnolorAppConfig.instance.getPushIntervalValue()));

        // The default is true, so weekday checkboxes appear inline only when
        // PUSH_WEEKDAYS_ON_SUBSCREEN is explicitly false; otherwise the repeat button is shown
        // with a summary fed from WeekdayRepeatLiveData.
        if (!TalnolorAppConfig.instance.getBoolean(
                "PUSH_WEEKDAYS_ON_SUBSCREEN", true)) {
            LinearLayout checkboxesContainer =
                    view.findViewById(R.id.weekday_checkboxes_container);
            checkboxesContainer.setVisibility(View.VISIBLE);

            TextView checkboxesHeader =
                    checkboxesContainer.findViewById(R.id.checkboxes_header_text);
            checkboxesHeader.setText(getResources().getString(R.string.haf_push_repeat_description));

            PushAboViewBinder.addWeekdayCheckboxes(requireContext(), this, checkboxesContainer, viewModel);
        } else {
            ComplexButton interval_repeat = view.findViewById(R.id.push_interval_repeat);
            interval_repeat.setVisibility(View.VISIBLE);
            PushAboViewBinder.WeekdayRepeatLiveData weekdayRepeat = new PushAboViewBinder.WeekdayRepeatLiveData(requireContext(), viewModel);
            // Observing with the view lifecycle owner ends the observation when the view is
            // destroyed, even though the fragment itself may live on.
            weekdayRepeat.observe(getViewLifecycleOwner(), new SummaryTextListener(interval_repeat, 1));
            interval_repeat.setOnClickListener(new NavClickListener(this, 0));
        }

        ComplexButton interval_begin = view.findViewById(R.id.push_interval_begin);
        // The begin and end buttons observe separate LiveData fields with the same observer type;
        // they differ only in the click listener class and code.
        viewModel.intervalBegin.observe(getViewLifecycleOwner(), new ObserverAdapter2(this, interval_begin, 9));

        interval_begin.setOnClickListener(new CancelClickListener(this, 17));

        ComplexButton interval_end = view.findViewById(R.id.push_interval_end);
        viewModel.intervalEnd.observe(getViewLifecycleOwner(), new ObserverAdapter2(this, interval_end, 9));
        interval_end.setOnClickListener(new DispatchingClickListener(this, 18));

        //
        // configure push options
        //
        ComplexButton typeButton = (ComplexButton) view.findViewById(R.id.push_interval_type);

        LinearLayout checkboxesContainer =
                view.findViewById(R.id.type_checkboxes_container);
        String[] monitorflagsTextesIntervalArray = getResources().getStringArray(R.array.haf_push_monitorflags_text_interval_array);
        // With an empty option array no flag controls are shown, and the save button's enabled
        // state is not bound to hasActiveFlags.
        if (monitorflagsTextesIntervalArray.length > 0) { // add these options only if they are wanted
            // Here the default is false, the reverse of the weekday setting: checkboxes are inline
            // unless PUSH_MONITORFLAGS_ON_SUBSCREEN is true.
            if (!TalnolorAppConfig.instance.getBoolean(
                    "PUSH_MONITORFLAGS_ON_SUBSCREEN", false)) {
                checkboxesContainer.setVisibility(View.VISIBLE);

                TextView checkboxesHeader =
                        checkboxesContainer.findViewById(R.id.checkboxes_header_text);
                checkboxesHeader.setText(getResources().getString(R.string.haf_push_monitorflags_description));

                PushAboViewBinder.addFlagCheckboxes(requireContext(), checkboxesContainer, viewModel);
            } else {
                typeButton.setVisibility(View.VISIBLE);
                typeButton.setOnClickListener(new ClickHandler(this, 23));
            }

            View saveButton = view.findViewById(R.id.push_interval_save);
            // The save button's enabled state follows viewModel.hasActiveFlags for the lifetime of
            // the view.
            BindingUtils.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.hasActiveFlags);
        }
        //
        // save button
        //
        view.findViewById(R.id.push_interval_save).setOnClickListener(new NavClickListener(this, 1));

        Button deleteButton = view.findViewById(R.id.push_interval_delete);

        // Delete is made visible and given a listener only when an existing request is being
        // edited.
        if (viewModel.isEditingExisting) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new ActionClickHandler(this, 16));
        }

        final OptionDescriptionView optionDescription = view.findViewById(R.id.options_description);
        // The description is built from the same requestParams used for the header.
        final ConnectionOptionDescriptionProvider descProvider =
                new ConnectionOptionDescriptionProvider(getContext(),
                        viewModel.requestParams);
        optionDescription.setDescription(OptionDescriptionView.getOptionDescriptionText(descProvider, getResources()));
        optionDescription.setVisibility(OptionDescriptionView.getVisibility(descProvider));

        // This runnable is handed to AppUtils.runOnUiThread only after all bindings above are in
        // place.
        AppUtils.runOnUiThread(new RunnableDispatcher(this, 13));
        return view;
    }
}
