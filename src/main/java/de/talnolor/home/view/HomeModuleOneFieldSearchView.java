/*
 * Runs a one-field search from the home screen and acts on the first result. SearchTask builds an
 * HCI request from the query and lastPosition, which onPositionUpdate keeps up to date. It parses
 * the answer with OneFieldSearchResultParser. A RequestParams result goes to the UI thread through
 * CameraMoveRunnable, and a StationTableParams result at a station opens its station table. No
 * result shows a toast. The voice button registers a SpeechResultListener with the host activity.
 * The spoken text fills the field and fires the field's search action.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.RequestErrorUtilKt;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.ApplicationContextRef;
import talnolor.CameraMoveRunnable;
import talnolor.ClickHandler;
import talnolor.ConfigUtils;
import talnolor.TalnolorRequestBuilder;
import talnolor.TalnolorViewHost;
import talnolor.HciCommunicator;
import talnolor.HostActivity;
import talnolor.InstanceHolder;
import talnolor.OneFieldSearchResultParser;
import talnolor.StationTableParams;
import talnolor.LoadError;
import talnolor.ModuleDataSource;
import talnolor.ModuleSearchConfig;
import talnolor.MultiTaskRunnable2;
import talnolor.RequestCallback;
import talnolor.RequestParams;
import talnolor.AbstractRequestParams;
import talnolor.SearchEditorActionListener;
import talnolor.SpeechResultBase;
import talnolor.StationTableHandler;
import talnolor.StationTableHandlerKt;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleOneFieldSearchView extends HomeModuleView implements PositioningListener {
    public ErasableEditText inputView;
    public ModuleDataSource stateHolder;
    public TalnolorViewHost screenNavigator;
    /**
     * When null, the voice button only tracks the press and starts no speech input.
     */
    public ModuleSearchConfig hostActivity;
    public HostActivity viewModelOwner;
    /**
     * Last FOUND fix. Lost fixes do not clear it, so a search uses the latest known position, or
     * none before the first fix.
     */
    public GeoPositioning lastPosition;

    public HomeModuleOneFieldSearchView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_one_field_search);

        inputView = contentView.findViewById(de.talnolor.spf.R.id.input_view);

        ViewUtils.setDrawableLeft(inputView.editText, R.drawable.haf_ic_search);

        inputView.editText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(de.talnolor.R.dimen.haf_large));
        // The search IME action and single-line input give the keyboard a search key whose action
        // reaches SearchEditorActionListener.
        inputView.editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputView.editText.setSingleLine();
        inputView.editText.setOnEditorActionListener(new SearchEditorActionListener(this));
        inputView.editText.setOnClickListener(new ClickHandler(this, 5));
        View button = contentView.findViewById(de.talnolor.spf.R.id.button_location_voice);
        // The voice button is hidden on devices without voice input; its listener is still
        // attached when the button exists.
        ViewUtils.setVisible(button, AppUtils.isVoiceInputAvailable(getContext()));
        if (button != null) {
            button.setOnClickListener(new SpeechInputClickListener());
        }
    }

    @Override
    public void onPositionUpdate(GeoPositioning position, PositioningListener.PositionState positionState, boolean movedSinceLastSearch) {
        // Only FOUND updates the stored position.
        if (positionState == PositioningListener.PositionState.FOUND) {
            lastPosition = position;
        }
    }

    public class SearchTask implements Runnable, RequestCallback {
        public final String query;

        public SearchTask(String query) {
            this.query = query;
        }

        public HomeModuleOneFieldSearchView getSearchView() {
            return HomeModuleOneFieldSearchView.this;
        }

        @Override
        public void run() {
            Context context = getContext();
            String query = this.query;
            // Read once, so the request uses a single fix even if an update arrives while the
            // search runs.
            GeoPositioning lastPosition = HomeModuleOneFieldSearchView.this.lastPosition;
            ApplicationContextRef contextRef = new ApplicationContextRef(HomeModuleOneFieldSearchView.this.getContext());
            // Stays empty when the search is set not to be online or the device is offline, which
            // ends in the no-result toast.
            List<AbstractRequestParams> items = new ArrayList<>(0);
            // The request is built only when online search is allowed and the device reports a
            // connection.
            if (!MainConfig.instance.isSearchNotOnline() && AppUtils.isDeviceOnline(context)) {
                Resources resources = context.getResources();
                TalnolorRequestBuilder builder = new TalnolorRequestBuilder(AppUtils.getHciVersion(),
                        resources.getString(de.talnolor.common.R.string.haf_config_language_key3), ConfigUtils.getClient(),
                        ConfigUtils.getAuth(), ConfigUtils.getExtension(context));
                try {
                    // Without a fix, the request carries a null point.
                    HCIRequest request = builder.buildRequest(query, lastPosition != null ? lastPosition.getPoint() : null, LocationUtils.getAccuracyInMeters(lastPosition));
                    HciCommunicator communicator = new HciCommunicator(context);
                    OneFieldSearchResultParser item = new OneFieldSearchResultParser(8);
                    items = item.parseItems(communicator.execute(contextRef, request));
                } catch (Throwable e) {
                    String errorMessage = context.getString(de.talnolor.common.R.string.haf_error_code_SYNC_INVALID);
                    onError(RequestErrorUtilKt.toRequestError(e, errorMessage, LoadError.RequestErrorCode.UNKNOWN));
                }
            }

            // Only the first parsed item is used; any further ones are ignored.
            if (items.size() > 0) {
                AbstractRequestParams item = items.get(0);
                if (item instanceof RequestParams) {
                    AppUtils.runOnUiThread(new CameraMoveRunnable(this, item, 8));
                } else if (item instanceof StationTableParams) {
                    Location loc = item.start;
                    // A StationTableParams result opens a journey only when its location has type 1.
                    // Otherwise nothing happens and no toast is shown.
                    if (loc != null && loc.getType() == Location.TYP_STATION) {
                        StationTableHandler router = StationTableHandlerKt.createStationTableHandler(InstanceHolder.getInstance(), viewModelOwner, screenNavigator, viewModelOwner);
                        router.showTable((StationTableParams) item, true);
                    }
                }
            } else {
                UiUtils.showToast(HomeModuleOneFieldSearchView.this.getContext(), de.talnolor.spf.R.string.haf_no_result, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(LoadError requestError) {
            // The error is shown from the UI thread, whichever thread reports it.
            AppUtils.runOnUiThread(new MultiTaskRunnable2(this, requestError, 7));
        }

        @Override
        public void onFinished() {
        }
    }

    public class SpeechResultListener extends SpeechResultBase {

        public SpeechResultListener(ModuleSearchConfig hostActivity) {
            super(hostActivity);
        }

        @Override
        public void onTextResult(String text) {
            // The spoken text replaces whatever the field held.
            inputView.editText.setText(text);
            // Fires the editor action as if the keyboard's search key were pressed, so the same
            // search path runs as for typed text.
            inputView.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    public class SpeechInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            trackModulePress();
            if (hostActivity != null) {
                // The listener is registered before the speech activity starts, so it is in place
                // when the result comes back.
                hostActivity.addOnActivityResultListener(new SpeechResultListener(hostActivity));
                hostActivity.startActivityForResult(AppUtils.getSpeechIntent("web_search"), SpeechResultBase.REQUEST_CODE);
            }
        }
    }
}
