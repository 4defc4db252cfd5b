package talnolor;

import android.app.Application;

import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;

import java.util.ArrayList;
import java.util.Arrays;

public class TakeMeThereEditViewModel extends TakeMeThereViewModel {

    public TakeMeThereEditViewModel(Application application) {
        super(application);
    }

    @Override
    public void setData(String name, String iconid) {
        super.setData(name, iconid);
        // When the current icon id has no drawable, fall back to the first icon id that no stored
        // item uses yet. A stored item's null icon id (photo or initials avatar) is kept.
        if ((currentIconId != null || getOriginalName() == null) && iconProvider.getDrawable(currentIconId) == null) {
            TakeMeThereStore store = TakeMeThereStore.getInstance();
            ArrayList<String> allIconIds = new ArrayList<>(Arrays.asList(iconProvider.getAllIconIds()));
            for (int i = 0; i < store.getItemCount(); i++) {
                TakeMeThereItem item = store.getItem(i);
                if (item != null && item.getIconKey() != null) {
                    // remove(Object) drops only the first matching occurrence.
                    allIconIds.remove(item.getIconKey());
                }
            }
            // If every icon id is taken, the current id is kept.
            if (!allIconIds.isEmpty()) {
                setIconId(allIconIds.get(0));
            }
        }
    }
}
