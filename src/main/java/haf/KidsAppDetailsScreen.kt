/*
 * Shows the details of one connection, chosen by an index in the fragment arguments, using a view
 * model that is shared under the "kids" key. The start and target names come from the view model's
 * connection data. While the view is at least STARTED, it collects the flow for the indexed
 * connection. For each emitted handle it rewires pull-to-refresh, shows or hides the itinerary
 * button, replaces the list adapter, shows any error message, and adds a map action when
 * configured.
 */
package haf

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.spf.R
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import talnolor.*

/**
 * Shows the details of one specific Connection in Kids app.
 */
class KidsAppDetailsScreen : EditTextBinding() {
    // View model shared within the "kids" scope
    private val viewModel: ConnectionViewModel by createViewModelLazy(
        ConnectionViewModel::class,
        KidsInfoProvider(this, "kids"),
        { defaultViewModelProviderFactory }
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isFrameLayout = true
        setTitle(getString(R.string.haf_title_conn_details))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_kids_app_details, container, false
        )

        // Hide the date/time button
        root.findViewById<View>(R.id.button_datetime).visibility = View.GONE
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments; a missing key yields index 0
        // from Bundle.getInt.
        val connectionIndex = requireArguments().getInt("ARG_CONNECTION_INDEX")

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)

        val fabItinerary: View = view.findViewById(R.id.fab_start_navigation)
        // The listener gets the same index the list is built from, so the itinerary matches the
        // connection shown.
        fabItinerary.setOnClickListener(
            IndexedClickListener(
                connectionIndex,
                this
            )
        )

        val connectionData = viewModel.connection

        val startText: TextView? = view.findViewById(R.id.text_start)
        // A null request or null start collapses to an empty string, so the text is cleared rather
        // than showing "null".
        val startTextResult = connectionData.map { requestParams ->
            TalnolorTextUtils.nullToEmpty(requestParams?.start?.name)
        }
        // The layout may lack this view, so binding happens only when it exists; the same holds
        // for the target text below.
        if (startText != null) {
            BindingUtils.bindText(startText, this, startTextResult)
        }

        val targetText: TextView? = view.findViewById(R.id.text_target)
        val targetTextResult = connectionData.map { requestParams ->
            TalnolorTextUtils.nullToEmpty(requestParams?.target?.name)
        }
        if (targetText != null) {
            BindingUtils.bindText(targetText, this, targetTextResult)
        }

        val connection = viewModel.getConnection(connectionIndex)
        // repeatOnLifecycle cancels collection when the view stops and restarts it on the next
        // start, so updates are not applied to a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops work for an older handle when a newer one arrives; the
                // refresh listener is set again each time, so a swipe always refreshes the latest
                // handle.
                connection.collectLatest { connectionViewModelHandle ->
                    swipeRefreshLayout.setOnRefreshListener {
                        // Launch in the view's lifecycle scope so the job is cancelled with the view
                        viewLifecycleOwner.lifecycleScope.launch {
                            // The spinner is switched on explicitly and stays on until refresh
                            // returns.
                            swipeRefreshLayout.isRefreshing = true
                            connectionViewModelHandle.refresh(connectionViewModelHandle)
                            swipeRefreshLayout.isRefreshing = false
                        }
                    }
                    // Only a CANCEL problem state hides the button; every other state shows it.
                    ViewUtils.setVisible(
                        fabItinerary, connectionViewModelHandle.connection.problemState != TalnolorDataTypes.ProblemState.CANCEL
                    )

                    // A new adapter is built from each handle's connection, replacing the previous
                    // list content.
                    view.findViewById<RecyclerView>(R.id.list_connection).adapter = ConnectionAdapter(
                        requireContext(), connectionViewModelHandle.connection
                    )

                    // A toast appears only when the handle carries an error message.
                    connectionViewModelHandle.errorMessage?.let { UiUtils.showToast(context, it) }

                    // Add a map menu action when the flag is enabled
                    if (TalnolorAppConfig.instance.getBoolean("KIDSAPP_MAP_ENABLED", false)) {
                        // The action's Runnable captures this emission's connection, so the map
                        // opens for the data current at that point.
                        addSimpleMenuAction(
                            de.talnolor.spf.R.string.haf_action_kids_mobility_map,
                            de.talnolor.android.R.drawable.haf_action_mobility_map,
                            MenuAction.PRIORITY_HIGHEST,
                            Runnable { showMapScreenForKidsConnection(provideTalnolorViewNavigation(), this@KidsAppDetailsScreen, connectionViewModelHandle.connection) }
                        )
                    }
                }
            }
        }
    }
}
