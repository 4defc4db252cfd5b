/*
 * Builds one preset button per product group named in a resource array, once at construction. Each
 * button is labelled with the group name and tagged with the group mask, and the same buttons are
 * handed out by index.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.talnolor.spf.R;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class ProductGroupPresetAdapter extends ItemAdapter {

    public List<Button> buttons = new ArrayList<>();
    public Context context;

    public ProductGroupPresetAdapter(Context context) {
        super();

        this.context = context;
        buttons.clear();
        LayoutInflater lif = LayoutInflater.from(this.context);

        ProductGroupResourceProvider provider = new ProductGroupResourceProvider(this.context,
                R.array.haf_prodgroups_presets);
        // The names set the button count; getGroupMask is queried with the same index, so each
        // name stays paired with its mask.
        String[] values = provider.getGroupNames();

        for (int i = 0; i < values.length; i++) {
            // Inflated with no parent, so the button's layout params take effect only once a
            // container adds it.
            Button button = (Button) lif.inflate(de.talnolor.android.R.layout.haf_button_product_preset, null);
            button.setText(values[i]);
            button.setTag(provider.getGroupMask(i));
            buttons.add(button);
        }
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public View getView(int index, ViewGroup parent) {
        // Always the prebuilt button for that index and parent is ignored; since a view can have
        // only one parent, each button can be shown in only one place at a time.
        return buttons.get(index);
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        // Null means no view is supplied for the empty state.
        return null;
    }
}
