package talnolor;

import android.view.View;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;

/**
 * Click listener whose kind selects what a click on target does. Kind 16: the delete button of
 * the push interval editor removes the edited subscription from the store and goes back.
 */
public final class ActionClickHandler implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ActionClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 16: {
                PushIntervalFragment fragment = (PushIntervalFragment) target;
                MonitorSubscription abo = fragment.viewModel.getAbo().getValue();
                if (abo == null) {
                    return;
                }
                ConcurrencyUtils.runOnBackgroundThread(() -> {
                    PushAboStore.getInstance().getDao().deleteAbo(abo.getId());
                    AppUtils.runOnUiThread(() -> ((ScreenNavigation) fragment.getViewNavigator()).goBack());
                });
                break;
            }
        }
    }
}
