/*
 * Home module pager that shows favorite connections for the device's current position.
 * onAttachedToWindow creates the adapter from favoriteDataSource and belongingContainer, so both
 * must be set before the view is attached. Position updates go to the adapter, and
 * updateErrorState switches between the pager and an error text, returning to the first page each
 * time. onVisibilityChanged toggles the adapter's enabled flag and replays the last stored
 * position, which may still be null.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;

import talnolor.ContentAwareListener;
import talnolor.ConnectionsPagerAdapter;
import talnolor.TalnolorViewHost;
import talnolor.HomeFragment;
import talnolor.StationTableJourneyCallback;

public class HomeModuleFavoriteConnectionsView extends HomeModulePagerView implements PositioningListener, ContentAwareListener {
    public ConnectionsPagerAdapter connectionsPagerAdapter;

    public TalnolorViewHost favoriteDataSource;
    public HomeFragment belongingContainer;
    public GeoPositioning lastPositioning;

    public TextView errorTextView;
    public FrameLayout contentLayout;

    public HomeModuleFavoriteConnectionsView(Context context) {
        super(context, null, 0);
        initViews(R.layout.haf_view_home_module_favorite_connections, de.talnolor.spf.R.id.home_module_favorite_connections_pager, de.talnolor.spf.R.id.home_module_favorite_connections_page_indicator);
        contentLayout = findViewById(de.talnolor.spf.R.id.home_module_favorite_connections_content);
        errorTextView = findViewById(de.talnolor.spf.R.id.home_module_error_text);
    }

    /** The module shows its own search results; updates of the home screen's content leave it alone. */
    @Override
    public void onContentUpdated() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The adapter is enabled only when isVisible is false, and in that case it gets
        // lastPositioning again with true as the second argument.
        connectionsPagerAdapter.state.enabled = !isVisible;
        if (!isVisible) {
            connectionsPagerAdapter.updatePosition(lastPositioning, true);
        }
    }

    @Override
    public void onPositionUpdate(GeoPositioning position, PositioningListener.PositionState positionState, boolean positionUpdateRequested) {
        lastPositioning = position;
        if (positionState == PositioningListener.PositionState.FOUND) {
            // updatePosition reports whether there is anything to show; false replaces the pager
            // with the no-favorite-connections text.
            if (connectionsPagerAdapter.updatePosition(position, false))
                updateErrorState(true, "");
            else
                updateErrorState(false, getContext().getString(de.talnolor.spf.R.string.haf_favorite_connections_no));
        } else {
            // A state with ordinal 1 shows the GPS-off hint, and every other non-FOUND state shows
            // the not-found text.
            int messageRes = positionState.ordinal() != 1 ? de.talnolor.spf.R.string.haf_gps_not_found : de.talnolor.spf.R.string.haf_gps_off_hint;
            updateErrorState(false, getContext().getResources().getString(messageRes));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new adapter is created on every attach to the window, and methods that use
        // connectionsPagerAdapter need this to have happened first.
        connectionsPagerAdapter = new ConnectionsPagerAdapter(favoriteDataSource, belongingContainer, new StationTableJourneyCallback(this, 4));
        setPagerAdapter(connectionsPagerAdapter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The content height is set only once, when the width first changes from zero to a real
        // value, using the height ConnectionsPagerAdapter computes for that width; later resizes
        // keep it.
        if (contentLayout != null && w != 0 && oldw == 0) {
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.height = ConnectionsPagerAdapter.calculateHeight(getContext(), w);
            contentLayout.setLayoutParams(params);
        }
    }

    public final void updateErrorState(boolean showContent, String errorText) {
        if (showContent) {
            if (errorTextView != null) {
                errorTextView.setVisibility(GONE);
            }
            setPagerVisible(true);
        } else {
            if (errorTextView != null) {
                errorTextView.setVisibility(VISIBLE);
                errorTextView.setText(errorText);
            }
            setPagerVisible(false);
        }
        resetToFirstPage(false);

        // In right-to-left layouts the pager is then moved to the adapter's last item instead of
        // staying on the first.
        if (AppUtils.isRtl(getContext()))
            pager.setCurrentItem(connectionsPagerAdapter.getItemCount() - 1);
    }

}
