package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.talnolor.data.Location;
import de.talnolor.spf.R;
import de.talnolor.utils.UiUtils;

import talnolor.AbstractRequestParams;
import talnolor.HeaderRefreshTask;
import talnolor.HistoryEntry;
import talnolor.LocationRegistry;
import talnolor.RequestParams;

/**
 * Special connection header view for the connection overview page.
 */
public class ConnectionOverviewHeaderView extends ConnectionHeaderView {

    public RequestParams connection;
    public boolean favoriteAllowed = true, favorite = false;

    public ConnectionOverviewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getStartName() {
        // Expects setData to have run first, because a null connection fails here. A connection
        // without a departure gives no start name.
        if (connection.start == null)
            return null;
        return connection.start.getName();
    }

    @Override
    public String getEndName() {
        if (connection.getDestination() != null)
            return connection.getDestination().getName();
        return null;
    }

    @Override
    public OnClickListener getFavoriteClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped before the registry call so the registry receives the new
                // state. The toast and the refresh follow only when the registry reports success.
                favorite = !favorite;
                if (LocationRegistry.getInstance().setFavorite(connection, favorite)) {
                    String s = favorite ? getContext().getString(R.string.haf_toast_favorite_added) : getContext().getString(R.string.haf_toast_favorite_removed);
                    UiUtils.showToast(getContext(), s);
                    post(new HeaderRefreshTask(ConnectionOverviewHeaderView.this));
                }
            }

        };
    }

    @Override
    public boolean isFavoriteAllowed() {
        // Saving as a favorite is offered only when the request parameters allow it.
        return connection != null && favoriteAllowed;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * @param connection the original connection criteria of the request results to
     *                   be shown in this view
     */
    public void setData(RequestParams connection) {
        this.connection = connection;
        HistoryEntry<AbstractRequestParams> favoriteItem = LocationRegistry.getInstance().getFavorite(connection);
        // An item that exists in the registry but is not marked as a favorite counts as not a
        // favorite.
        favorite = favoriteItem != null && favoriteItem.isFavorite();
        // Only a request with both a start and a destination can be kept as a favorite.
        favoriteAllowed = connection.start != null && connection.getDestination() != null;
        refreshViews();
    }

}
