/*
 * Recomputes the anchor positions of the draggable planner panel whenever a global layout pass
 * finds that the container's height has changed. Each anchor view id from a resource array becomes
 * a distance from the container's bottom edge. A start anchor is then picked from a stored
 * preference or an app setting. That anchor sets the panel offset, the bottom map padding, the
 * stickied button panel and a snap listener. Layout passes that leave the height unchanged do
 * nothing.
 */
package talnolor;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import de.talnolor.android.R;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;

public class MapAnchorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ConnectionRequestScreen screen;
    public final ViewGroup container;
    /**
     * Starts at 0, so the first layout with a nonzero height runs the setup, while a container of
     * height 0 never does.
     */
    public int lastHeight;

    public MapAnchorLayoutListener(ConnectionRequestScreen screen, ViewGroup container) {
        this.screen = screen;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        if (container.getHeight() != lastHeight) {
            lastHeight = container.getHeight();
            int[] anchors = AppUtils.getResourceArray(screen.requireContext(), R.array.map_based_planner_anchors);
            ViewGroup parent = container;
            // Holds points only for anchor views that were found, so an index into this list can
            // differ from the same index in the resource array.
            ArrayList<Float> anchorPoints = new ArrayList<>();
            for (int viewId : anchors) {
                View anchor = parent.findViewById(viewId);
                if (anchor != null) {
                    int anchorTop = ViewUtils.getTopPositionInParent(anchor, parent);
                    // Each point is the distance from the container's bottom to the anchor's top.
                    // For example, a container 1000 high with an anchor top at 600 gives 400.
                    anchorPoints.add(parent.getHeight() - (float) anchorTop);
                }
            }

            KeyValueStore store = PreferencesStorage.getStore("map_planner_state");
            SharedPreferencesStore preferencesStore = (SharedPreferencesStore) store;
            // The saved "last_anchor" index is stored as a string and parsed here. Without it, the
            // configured initial anchor applies, defaulting to 0.
            int startAnchor = preferencesStore.preferences.contains("last_anchor") ?
                    Integer.parseInt(preferencesStore.preferences.getString("last_anchor", null)) :
                    TalnolorAppConfig.instance.settings.getInt("MAP_BASED_PLANNER_INITIAL_ANCHOR", 0);
            // An index past the found anchors falls back to the first one. For example, a stored 3
            // with two anchors found becomes 0.
            if (startAnchor >= anchorPoints.size()) startAnchor = 0;

            float translationY = anchorPoints.get(startAnchor);
            screen.expandedTranslation = translationY;
            screen.dragableLayout.setAnchorPoints(anchorPoints);
            screen.dragableLayout.setTranslationY(translationY);

            // Runs after the anchor points and translation are set, so the state is derived from
            // the new values.
            screen.dragableLayout.updateAnchorState();

            // When expanded, the panel is moved down by its own height. Otherwise the map's bottom
            // padding equals the visible panel part: 1000 − 400 = 600.
            if (screen.expanded) {
                // move the panel completely out of view
                screen.dragableLayout.setTranslationY(screen.dragableLayout.getHeight());
            } else {
                ((MapViewModel) screen.mapHolder.viewModel).setMapPadding(0, 0, 0, (int) (container.getHeight() - translationY));
            }

            View view = ((MapScreen) screen.mapHolder.mapScreen).getView();
            // If the map screen has no view or no button group, no stickied view is set and the
            // snap listener receives null.
            View buttonPanel = view != null ? view.findViewById(de.talnolor.spf.R.id.group_map_buttons) : null;
            if (buttonPanel != null) {
                screen.dragableLayout.setStickiedView(buttonPanel);
            }
            screen.dragableLayout.setOnSnapListener(new AnchorSnapListener(this, store, buttonPanel, container));
            ConnectionRequestScreen.setPanelOffset(screen, screen.expandedTranslation, container);
        }
    }
}
