/*
 * Home module that embeds a ticket overview list from a fragment class looked up by name at
 * runtime. loadFragment creates an instance through its no-argument constructor. It puts that
 * instance into the module's container and runs the transaction at once.
 */
package de.talnolor.home.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.talnolor.android.R;

import talnolor.FragmentLoader;
import androidx.lifecycle.LifecycleOwner;

/**
 * Zeigt eine Liste mit EOS-Tickets in einem Home-Modul
 */
public class HomeModuleEosTicketsView extends HomeModuleView implements FragmentLoader {

    public HomeModuleEosTicketsView(Context context) {
        super(context, null, 0);
        inflateContent(R.layout.haf_view_home_module_eos_tickets);
    }

    @Override
    public void loadFragment(FragmentManager fragmentManager, LifecycleOwner viewOwner) {
        // Any failure, such as the class not being found or lacking a public no-argument
        // constructor, is caught and leaves the container empty.
        try {
            Class<?> cls = Class.forName("de.eosuptrade.mticket.overview.TICKeosOverviewListFragment");
            fragmentManager.beginTransaction()
                    .replace(de.talnolor.spf.R.id.home_module_eos_tickets_fragment, (Fragment) cls.getConstructor().newInstance())
                    .commit();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
