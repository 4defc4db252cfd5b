/*
 * Forwards a tariff click from an entry view to TariffLauncher.openTariff, passing the activity
 * and tariff source captured at construction together with the clicked link and its extra data.
 */
package de.talnolor.tariff;

import android.app.Activity;

import talnolor.ExternalLink;
import talnolor.TalnolorViewHost;
import talnolor.TariffLauncher;

public class TariffEntryClickHandler implements TariffEntryView.OnTariffClickListener {
    public final Activity activity;
    public final TalnolorViewHost tariffSource;

    public TariffEntryClickHandler(Activity activity, TalnolorViewHost tariffSource) {
        this.activity = activity;
        this.tariffSource = tariffSource;
    }

    @Override
    public void onTariffClick(ExternalLink externalLink, String additionalData) {
        TariffLauncher.openTariff(activity, externalLink, tariffSource, additionalData);
    }
}
