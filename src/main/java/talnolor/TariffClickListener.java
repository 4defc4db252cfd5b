package talnolor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import de.talnolor.utils.MessagingUtils;

import haf.ConnectionListScreen;

/**
 * Opens the tariff link of a message's button in the host activity's navigation (the context set
 * with {@link MessagingUtils.TariffHandler#init}). {@code mode} is the caller's listener code.
 */
public final class TariffClickListener implements View.OnClickListener {
    public final ExternalLink link;
    public final int mode;

    public TariffClickListener(ExternalLink link, int mode) {
        this.link = link;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        Context context = MessagingUtils.TariffHandler.getContext();
        if (context instanceof ConnectionListScreen) {
            ConnectionListScreen host = (ConnectionListScreen) context;
            TariffLauncher.openTariff((Activity) host, link, host.navigation, "message-tariff-pressed");
        }
    }
}
