/*
 * One click listener serves two actions, chosen by mode. Mode 0 opens a PlannerScreen that carries
 * the owner's scopeName. Any other mode shows a dialog whose list is filled from the owner's
 * delayOptions.
 */
package talnolor;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.spf.R;

import java.util.Objects;

public final class DelayDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final TakeMeThereSearch owner;

    public DelayDialogClickListener(TakeMeThereSearch owner,int mode){
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
		// Only 0 is matched explicitly, so every other mode value, negative ones included, takes
		// the dialog branch.
		switch (this.mode) {
		case 0:
            TakeMeThereSearch owner = this.owner;
            Objects.requireNonNull(owner);
            PlannerScreen plannerScreen = new PlannerScreen();
            Bundle bundle = new Bundle();
            // The planner screen gets the owner's scopeName in its arguments under this key. A
            // null owner throws on the line above, before any screen is built.
            bundle.putString("ScopedViewModels.scopeName", owner.scopeName);
            plannerScreen.setArguments(bundle);
            ((ScreenNavigation) owner.getNavigation()).showScreen(plannerScreen, 7);
			break;
		default:
            TakeMeThereSearch owner2 = this.owner;
            AlertDialog.Builder builder = new AlertDialog.Builder(owner2.requireContext());
            String string = owner2.getResources().getString(R.string.haf_push_delay_time);
            builder.a.d = string;
            ArrayAdapter arrayAdapter = new ArrayAdapter(owner2.requireContext(), 17367043);
            // The list shows delayOptions in their current order, so item positions match that
            // collection at the moment of the click.
            arrayAdapter.addAll(owner2.delayOptions);
            ClickHandler2 clickHandler2 = new ClickHandler2(owner2, 4);
            AlertController.AlertParams params = builder.a;
            params.r = arrayAdapter;
            params.s = clickHandler2;
            builder.n();
			break;
		}
    }
}
