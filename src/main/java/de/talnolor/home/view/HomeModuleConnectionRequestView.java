package de.talnolor.home.view;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

import talnolor.FragmentLoader;
import talnolor.HomeFragment;
import androidx.lifecycle.LifecycleOwner;

/**
 * Inhalt des Verbindungssuche-Moduls.
 * <p/>
 * Zeigt die Verbindungssuchmaske an.
 */
public class HomeModuleConnectionRequestView extends HomeModuleView implements FragmentLoader {

    public ConnectionRequestScreen connectionRequestScreen;

    public HomeFragment talnolorViewContainer;
    public FragmentManager fragmentManager;

    public HomeModuleConnectionRequestView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_connectionrequest);
    }

    /**
     * The screen is created on the first call only and reused on later loads. talnolorViewContainer
     * must be set before that first call, because it is handed to the screen only at creation.
     */
    @Override
    public void loadFragment(FragmentManager fragmentManager, LifecycleOwner viewOwner) {
        this.fragmentManager = fragmentManager;
        if (connectionRequestScreen == null) {
            connectionRequestScreen = ConnectionRequestScreen.newInstance(MainConfig.AutomaticStartMode.MANUAL_ONLY, true);
            connectionRequestScreen.setBelongingTalnolorViewContainer(talnolorViewContainer);
        }
        // Nothing is attached without a fragment manager or inflated content, and the progress
        // indicator then stays visible.
        if (connectionRequestScreen != null && this.fragmentManager != null && contentView != null) {
            this.fragmentManager.beginTransaction()
                    .setReorderingAllowed(true)
                    .replace(de.talnolor.spf.R.id.home_module_connectionrequest_fragment, connectionRequestScreen)
                    .commit();
            this.fragmentManager.executePendingTransactions();
            hideProgress();
        }
    }
}
