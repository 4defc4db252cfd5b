package talnolor;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import de.talnolor.maps.floorchooser.FloorChooserView;

/**
 * Vertical RecyclerView LayoutManager for the floor chooser.
 */
public class FloorChooserLayoutManager extends LinearLayoutManager {


    /**
     * Creates a vertical, non-reversed layout manager.
     *
     * @param floorChooserView The floorchooser view used by the recyclerview
     * @param context          the context
     */
    public FloorChooserLayoutManager(FloorChooserView floorChooserView, Context context) {
        // Both arguments are ignored; the orientation is always vertical and the item order is not
        // reversed.
        super(VERTICAL, false);
    }

    @Override
    public boolean A() {
        return false;
    }
}
