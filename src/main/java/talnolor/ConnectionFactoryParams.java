package talnolor;

import androidx.fragment.app.FragmentActivity;

/**
 * What a tariff info box list needs to open a box's tariff for the last used connection: the
 * activity, the navigation, the connection and its request.
 */
public class ConnectionFactoryParams implements TariffInfoAdapter.TariffListener {
    public final FragmentActivity activity;
    public final TalnolorViewHost navigation;
    public final Connection connection;
    public final RequestParams requestParams;

    public ConnectionFactoryParams(FragmentActivity activity, TalnolorViewHost navigation, Connection connection, RequestParams requestParams) {
        this.activity = activity;
        this.navigation = navigation;
        this.connection = connection;
        this.requestParams = requestParams;
    }
}
