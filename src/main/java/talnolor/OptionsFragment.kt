/*
 * A base screen for editing one group of request options. onCreateView lets the subclass's
 * presenter build the option views into the container, while the view model holds the edited
 * params. Leaving through closeScreen sends the params to the caller's request code and commits
 * them before navigating back. Back, cancel, menu actions, swipe refresh and link taps all depend
 * on AppSettings flags.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.putRequestParams

abstract class OptionsFragment<RP : ConnectionRefresher> : HostFragment() {

    /**
     * Created in onCreateView and cleared in onDestroyView, so it is null when there is no view;
     * updateOptions and clearOptions then do nothing.
     */
    var builder: RequestOptionsViewBuilder<RP>? = null

    open fun onOptionsReset() {

    }

    val optionsBackCallback = object : BackPressCallback(true) {
        override fun handleBack() {
            // When the setting is at its default of true, back saves through closeScreen. When it
            // is false, back leaves without saving and asks first only when the edited params
            // differ from dataSource's value.
            val disableAccept = AppSettings.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)
            if (!disableAccept) {
                if (viewModel.params.value == viewModel.dataSource.get()) {
                    (provideTalnolorViewNavigation() as ScreenNavigation).navigateBack()
                } else {
                    // Yes navigates back without calling saveAndReturn, and No keeps the screen
                    // open.
                    AlertDialog.Builder(requireContext()).apply {
                        setMessage(R.string.haf_options_confirm_cancel)

                        setPositiveButton(R.string.haf_yes) { _: DialogInterface, _: Int ->
                            (provideTalnolorViewNavigation() as ScreenNavigation).navigateBack()
                        }
                        setNegativeButton(R.string.haf_no, null)
                        show()
                    }
                }
            } else {
                closeScreen()
            }
        }
    }

    /**
     * Saves the options and returns to the previous screen with the RQ_PARAMS result (request params object)
     */
    fun closeScreen() {
        saveAndReturn()
        (provideTalnolorViewNavigation() as ScreenNavigation).navigateBack()
    }

    open fun saveAndReturn() {
        // The result is dispatched only when the arguments carry an RQ_CODE, but commitParams runs
        // either way.
        val arguments = arguments
        if (arguments != null) {
            val rqCode = arguments.getString("de.talnolor.fragmentarguments.RQ_CODE")
            if (rqCode != null) {
                val bundle = Bundle()
                // The result is sent before commitParams and carries params' current value.
                bundle.putRequestParams("de.talnolor.fragmentresults.RQ_PARAMS", viewModel.params.value)
                FragmentResultManager.dispatchResult(rqCode, bundle)
            }
        }

        viewModel.commitParams()
    }

    open fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
        // Pull to refresh needs both the subclass's isRefreshEnabled, which is false by default,
        // and the app-wide pull-to-refresh setting.
        swipeRefreshLayout.isEnabled = isRefreshEnabled && AppSettings.getInstance().isPullToRefreshEnabled()
        swipeRefreshLayout.setOnRefreshListener {
            updateOptions()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val group = getOptionGroup()

        // The title is looked up by the group's nameId, with haf_options passed as the default.
        this.setTitle(
            TalnolorTextUtils.getResourceStringByName(
                context,
                group.nameId,
                R.string.haf_options
            )
        )

        if (AppSettings.getInstance().isRequestOptionsResetEnabled) {
            addSimpleMenuAction(R.string.haf_reset, MenuAction.PRIORITY_HIGHEST) { onOptionsReset() }
        }

        if (isRefreshEnabled
            && AppSettings.getInstance().isButtonRefreshEnabled) {
            // The refresh button needs the same isRefreshEnabled as pull to refresh, plus its own
            // setting.
            addMenuAction(RefreshMenuAction(MenuAction.PRIORITY_HIGH) { updateOptions() })
        }
    }

    /**
     * Cancelling saves and closes only while the setting is on; otherwise only super.onCancel
     * runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val disableAccept = AppSettings.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)
        if (disableAccept) {
            closeScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (usesBackCallback()) {
            // This fragment is the lifecycle owner, so the dispatcher drops the callback once the
            // fragment is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this, optionsBackCallback)
        }
    }

    override fun showsDialogOnTablets(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each view gets a new presenter, whose value-change listener opens links in a web screen.
        builder = createPresenter(requireContext()).apply {
            mValueChangedListener = UrlOpenListener()
        }
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_options, container, false) as ViewGroup

        val optionsContainer = view.findViewById<ViewGroup?>(R.id.layout_options_container)
        builder?.run {
            // Without the container, the presenter gets neither the tooltip manager nor any option
            // views.
            if (optionsContainer != null) {
                mTooltipManager = tooltipBuilder
                addGroupChildren(optionsContainer, rootUiGroup)
            }
        }

        view.findViewById<Button?>(R.id.button_save)?.apply {
            // The button is hidden while the setting is on, which is its default; back and cancel
            // then do the saving.
            if (AppSettings.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                visibility = View.GONE
            }
            setOnClickListener {
                closeScreen()
            }
        }

        view.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.apply {
            setupSwipeRefresh(this)
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        builder = null
    }

    override fun onResume() {
        super.onResume()
        // Only groups with a trackingKey are tracked, once on every resume.
        val trackingKey = getOptionGroup().trackingKey
        if (trackingKey != null) {
            Webbug.trackScreen(requireActivity(), trackingKey)
        }
    }

    open fun updateOptions() {
        builder?.reloadOptions()
    }

    /** Resets every option of the screen's group to its default in the edited params. */
    open fun clearOptions() {
        // Inside modifyParams, resetGroup gets the root group and the params being edited.
        builder?.let { b -> viewModel.modifyParams { b.resetGroup(b.rootUiGroup, it) } }
    }

    abstract fun createPresenter(context: Context): RequestOptionsViewBuilder<RP>

    abstract fun getOptionGroup(): OptionUiGroup

    abstract val viewModel: RequestParamsViewModel<RP>

    abstract fun usesBackCallback(): Boolean

    open val isRefreshEnabled: Boolean
        get() = false

    inner class UrlOpenListener : RequestOptionsViewBuilder.ValueChangedListener {
        override fun onValueChanged(rawUrl: String, title: String) {
            // An unset setting yields an empty base, so the placeholder is simply removed from
            // rawUrl.
            val userParameterBaseUrl = AppSettings.getInstance().getString("CONN_OPTIONS_IV_HEADER_BASE_URL", "")
            val baseUrl = rawUrl.replace("<BASE_URL>", userParameterBaseUrl)
            val url = UrlBuilder.resolveUrl(requireContext(), baseUrl)
            val navigation = provideTalnolorViewNavigation() as ScreenNavigation
            val screen = WebViewScreen()
            screen.arguments = Bundle().apply {
                putString("de.talnolor.framework.WebViewScreen.URL", url)
                putString("de.talnolor.framework.WebViewScreen.TITLE", title)
                putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
            }
            navigation.navigateTo(screen, ScreenNavigation.FLAG_PUSH)
        }
    }
}
