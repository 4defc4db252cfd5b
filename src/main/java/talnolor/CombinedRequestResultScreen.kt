/*
 * Shows a request form above a connection result overview in one fragment. onAttach registers both
 * child screens; onCreateView inflates the layout and adds the request screen to the top container
 * and the result screen to the bottom container in a single transaction. The result screen is
 * built on first access from a bundle nested in this fragment's arguments, so those arguments must
 * be set before onAttach. An optional interval button reuses the result screen's view model, and
 * each time the result screen resumes the tariff footer is bound again to its booking helper.
 */
package talnolor

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.appbar.AppBarLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.IntervalPushAbo
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.IrishRailTariffFooter
import de.talnolor.utils.livedata.observeNonNull
import kotlinx.coroutines.launch

/**
 * Overview screen for connections and result screen of the request form combined in one screen.
 */
class CombinedRequestResultScreen : HostFragment() {
    /**
     * Created together with the fragment object; if it is reassigned after onAttach, the instance
     * registered there differs from the one onCreateView later adds.
     */
    var requestScreen: ConnectionRequestScreen = ConnectionRequestScreen.newInstance(MainConfig.AutomaticStartMode.ANY_INPUT, false)
    /**
     * Only updateAppBarScrollFlags reads this, so a change takes effect at its next call; true
     * keeps the top screen from scrolling away with the app bar.
     */
    var isCollapsed = false
    /**
     * Built on the first read of resultScreen, which onAttach makes, and reused for every later
     * read.
     */
    private val resultScreenLazy by lazy { createResultScreen() }

    val resultScreen: ConnectionOverviewFragment
        get() = resultScreenLazy

    /**
     * requireArguments throws when this fragment has no arguments, and error() throws
     * IllegalStateException when the nested bundle is missing.
     */
    private fun createResultScreen() = ConnectionOverviewFragment().apply { arguments =
            this@CombinedRequestResultScreen.requireArguments().getBundle("CombinedRequestResultScreen.ARG_OVERVIEW_SCREEN_ARGS") ?: error("ARG_OVERVIEW_SCREEN_ARGS is required") }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachSubView(resultScreen)
        attachSubView(requestScreen)
        defaultMenuActions = true
        setTitle(de.talnolor.spf.R.string.haf_title_conn_overview)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.haf_screen_combined_request_result, container, false)
        // The state list has one animator for the empty state set, which matches every view state,
        // so the app bar's elevation is held at 0 and it casts no shadow.
        if (AppSettings.instance.getBoolean("REQUEST_COMPACT_STYLE", false)) {
            (root.findViewById<View>(R.id.uplanner_appbarlayout) as? AppBarLayout)?.let { appBarLayout ->
                appBarLayout.stateListAnimator = StateListAnimator().apply {
                    addState(intArrayOf(), ObjectAnimator.ofFloat(appBarLayout, "elevation", 0f))
                }
            }
        }
        // The button may be absent from the layout; if so, the whole interval setup is skipped.
        val buttonPushIntervalSetup = root.findViewById<Button>(de.talnolor.spf.R.id.button_push_interval_setup_combined)
        buttonPushIntervalSetup?.let { button ->
            val activity = requireActivity()
            val screen = resultScreen
            // If no scope is stored yet, one is created and then written back to the arguments, so
            // later reads of those arguments get the same string.
            val scope = screen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
                    ?: screen.talnolorViewModelScope()
            val screenArguments = screen.requireArguments()
            screenArguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
            // Grouped connections need their own view model implementation
            val viewModelClass: Class<out ConnectionOverviewViewModel> =
                    if (screenArguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java
                    else DefaultConnectionOverviewViewModel::class.java
            val viewModel: ConnectionOverviewViewModel = scopedViewModelProvider(activity, this, scope)[viewModelClass]
            // Visibility is bound only when both settings are on; otherwise the button keeps its
            // layout visibility, and a null value from the view model hides it.
            if (AppSettings.instance.isPushEnabled()
                    && AppSettings.instance.getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false)) {
                viewModel.intervalButtonVisible.observe(viewLifecycleOwner) { canSubscribe ->
                    button.visibility = if (canSubscribe == true) View.VISIBLE else View.GONE
                }
            }
            // The same set-up the overview's own interval button opens, for the request shown (a copy
            // that begins at its time, now for a request for now).
            button.setOnClickListener {
                // A click before the view model holds request params does nothing.
                viewModel.requestParams.value?.let { params ->
                    val aboParams = RequestParams(params).apply { setDate(params.date ?: TalnolorDateTime(), false) }
                    // The setup runs only once the result screen is at least started.
                    screen.lifecycleScope.launchWhenStarted { screen.handleIntervalAboSetup(ConnectionOverviewViewModel.IntervalChoice.SubscriptionOffer(IntervalPushAbo(aboParams), null)) }
                }
            }
        }
        val transaction = childFragmentManager.beginTransaction()
        // commit() runs asynchronously, so neither child is in its container yet when onCreateView
        // returns.
        transaction.setReorderingAllowed(true)
        transaction.add(de.talnolor.spf.R.id.uplanner_top_screen, requestScreen)
        // In every mode except 2, the bottom container's elevation is set to 0; in mode 2 it keeps
        // the layout's elevation.
        if (AppSettings.instance.connectionGroupMode != 2) {
            root.findViewById<View>(de.talnolor.spf.R.id.uplanner_bottom_screen).elevation = 0f
        }
        transaction.replace(de.talnolor.spf.R.id.uplanner_bottom_screen, resultScreen)
        transaction.commit()
        // Runs in the result screen's lifecycle scope, so binding happens again on every resume
        // and stops when that screen is destroyed.
        resultScreen.lifecycleScope.launch {
            resultScreen.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                bindIrishRailTariffLink(root)
            }
        }
        updateAppBarScrollFlags(root)
        return root
    }

    private fun bindIrishRailTariffLink(root: View) {
        val footer: IrishRailTariffFooter = root.findViewById(R.id.footer_irish_rail_tariff)
        // The footer follows the result screen's booking helper: shown while booking is possible,
        // with the fare text it posts; its buttons book the ticket or add the return trip.
        // The helper is made for the shown request: before the result screen has its request
        // params there is nothing to bind yet (the next resume binds it).
        if (resultScreen.requestParams == null) return
        val viewModel = resultScreen.matrixHelper
        val navigation = provideTalnolorViewNavigation()
        // Binding runs on every resume, so earlier observers tied to this view's owner are removed
        // first; without that each resume would add another observer.
        viewModel.bookingEnabled.removeObservers(viewLifecycleOwner)
        viewModel.header.removeObservers(viewLifecycleOwner)
        viewModel.bookingEnabled.observe(viewLifecycleOwner) { visible ->
            footer.visibility = if (visible == true) View.VISIBLE else View.GONE
        }
        viewModel.header.observeNonNull(viewLifecycleOwner) { price -> footer.setPriceText(price) }
        // Setting the listeners again replaces the ones from the previous bind.
        footer.setBookTicketListener(View.OnClickListener { viewModel.refresh() })
        footer.setAddReturnListener(View.OnClickListener { viewModel.process(navigation) })
    }

    fun updateAppBarScrollFlags(parentView: View?) {
        // A null view, for example before the layout exists, leaves the flags unchanged.
        parentView ?: return
        val view = parentView.findViewById<View>(de.talnolor.spf.R.id.uplanner_top_screen)
        // The cast throws if the top container is not a direct child of an AppBarLayout.
        val layoutParams = view.layoutParams as AppBarLayout.LayoutParams
        layoutParams.scrollFlags = when {
            // Only the scroll bit changes and the other flags are kept: with SCROLL or
            // ENTER_ALWAYS (1 or 4, value 5), collapsing gives 4 and expanding gives back 5.
            isCollapsed -> layoutParams.scrollFlags and AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL.inv()
            else -> layoutParams.scrollFlags or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        }
        // Assigning the params again requests a new layout; changing the flags in place would not
        // apply them.
        view.layoutParams = layoutParams
    }

    companion object {
        const val NO_SELECTION = 0
    }
}
