/*
 * Shows a connection's tariff groups. onCreateView inflates the layout and builds a
 * TariffInfoAdapter for the list. When a SearchViewModel is set, it also ties the progress bar to
 * loadingTariffs, resorts the tariffs in connectionView once loading ends, and pushes each new
 * lastUsedConnection pair into connectionView. viewModel is never assigned in this class, so it
 * must be set before the view is created, or none of these bindings happen.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.livedata.BindingUtils;

/**
 * Fragment displaying the list of tariff info box groups of a connection
 */
public class TariffInfoboxListFragment extends EditTextBinding {

    public static final int ZERO = 0;

    public SearchViewModel viewModel;

    public ConnectionView connectionView;
    public ProgressBar progressBar;
    public RecyclerView tariffGroupList;
    public TariffInfoAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        configured = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_tariff_infobox_list, container, false);

        connectionView = view.findViewById(de.talnolor.spf.R.id.connection_tariff_infobox_list);
        progressBar = view.findViewById(de.talnolor.spf.R.id.progress_load_tariffs);
        tariffGroupList = view.findViewById(de.talnolor.spf.R.id.list_tariff_infobox_groups);

        // The adapter gets ConnectionFactoryParams only when the view model, its last used
        // connection and that pair's first value are all non-null; otherwise it gets null. The
        // pair's second value may still be null here.
        adapter = new TariffInfoAdapter(
                this.getContext(),
                viewModel != null && viewModel.lastUsedConnection.getValue() != null &&
                        (viewModel.lastUsedConnection.getValue()).first != null ? new ConnectionFactoryParams(
                        this.requireActivity(),
                        getNavigation(),
                        viewModel.lastUsedConnection.getValue().first,
                        viewModel.lastUsedConnection.getValue().second
                ) : null);

        tariffGroupList.setAdapter(adapter);

        String title = getResources().getString(de.talnolor.spf.R.string.haf_nav_title_tariff_infobox_list);
        this.setTitle(title);

        if (viewModel != null) {
            if (progressBar != null) {
                // Observers use the view lifecycle owner, so they stop when the view is destroyed
                // even while the fragment lives on.
                BindingUtils.bindVisibleOrGone(progressBar, this.getViewLifecycleOwner(), viewModel.loadingTariffs);
            }

            viewModel.loadingTariffs.observe(this.getViewLifecycleOwner(), isLoading -> {
                if (!isLoading) {
                    connectionView.resortTariffs();
                }
            });

            viewModel.lastUsedConnection.observe(this.getViewLifecycleOwner(), lcr -> {
                // The view is updated only when both halves of the pair are non-null; a partial
                // pair is ignored.
                if (lcr != null && lcr.first != null && lcr.second != null) {
                    connectionView.setConRef(lcr.first);
                    connectionView.setConnection(lcr.second);
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported to Webbug on every resume, not only the first.
        Webbug.trackScreen(this.getActivity(), "tariffgroup-overview");
    }
}
