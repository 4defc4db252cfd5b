package talnolor;

import android.view.View;

/**
 * Click on a box of the tariff info box list (kind 1, the only kind): opens the box's action for
 * the list's connection. Without the connection params or an action the click does nothing.
 */
public class TariffBoxClickListener implements View.OnClickListener {
    public final TariffInfoAdapter.TariffBoxHolder holder;
    public final TariffInfo tariff;
    public final TariffInfoBox tariffBox;
    public final int kind;

    public TariffBoxClickListener(TariffInfoAdapter.TariffBoxHolder holder, TariffInfo tariff, TariffInfoBox tariffBox, int kind) {
        this.holder = holder;
        this.tariff = tariff;
        this.tariffBox = tariffBox;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        TariffInfoAdapter adapter = (TariffInfoAdapter) holder.getBindingAdapter();
        if (adapter == null || !(adapter.listener instanceof ConnectionFactoryParams) || tariff.action == null) {
            return;
        }
        ConnectionFactoryParams params = (ConnectionFactoryParams) adapter.listener;
        ExternalLink link = tariff.action;
        link.setConnection(params.connection);
        link.setRequestParams(params.requestParams);
        TariffLauncher.openTariff(params.activity, link, params.navigation, null);
    }
}
