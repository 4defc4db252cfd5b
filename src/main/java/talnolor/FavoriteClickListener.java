/*
 * Click handler for history list items that reopens a stored station table request. It ignores
 * other request types, sends a tracking event when the item is a favorite, and launches a request
 * built from the stored parameters.
 */
package talnolor;

import android.app.Activity;
import android.view.View;

import de.talnolor.tracking.Webbug;

public class FavoriteClickListener implements ListItemAdapter.OnItemClickListener<AbstractRequestParams> {

    public final TalnolorViewHost navigation;
    public final Activity activity;
    public final ModuleDataSource context;

    public FavoriteClickListener(Activity activity, TalnolorViewHost navigation, ModuleDataSource context) {
        this.activity = activity;
        this.navigation = navigation;
        this.context = context;
    }

    @Override
    public void onItemClick(View view, HistoryEntry<AbstractRequestParams> item) {
        if (!(item.getData() instanceof StationTableParams)) {
            return;
        }
        if (item.isFavorite()) {
            Webbug.trackEvent("use-favorite");
        }
        // A new params object is built from the stored one, and its request time is set to null
        // before launch.
        StationTableParams params = new StationTableParams((StationTableParams) item.getData());
        params.setRequestTime(null, false);
        RequestLauncher.launch(activity, navigation, context, params);
    }
}
