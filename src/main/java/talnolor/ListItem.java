/*
 * Holds a list row's display data in public fields that start null or false. Subclasses fill these
 * fields and override the hook methods, whose defaults return the stored adapter, do nothing or
 * return null.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;

import java.util.List;

public abstract class ListItem {

    public Drawable icon = null;

    public CharSequence title = null;
    public CharSequence subtitle = null;
    public CharSequence detail = null;
    public CharSequence description = null;
    public CharSequence extra = null;
    public CharSequence action = null;

    public Product product = null;
    public String code = null;

    public RecyclerView.Adapter<?> adapter = null;
    public boolean highlighted = false;
    public boolean bold = false;
    public boolean enabled = false;

    public boolean expanded;
    public CharSequence summary;

    public RecyclerView.Adapter<?> createAdapter(Context context) {
        return adapter;
    }

    public void reset() {
    }

    /**
     * A null or zero-length description counts as absent, whereas hasAction accepts any non-null
     * action.
     */
    public boolean hasDescription() {
        return description != null && description.length() > 0;
    }

    public boolean hasAction() {
        return action != null;
    }

    public List<Journey> getJourneys() {
        return null;
    }
}
