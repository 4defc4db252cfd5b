package de.talnolor.ui.planner.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import talnolor.ConnectionRequestActions
import talnolor.ConnectionRequestViewModel
import talnolor.MenuAction
import talnolor.NavigationAction
import talnolor.ScreenFactory
import talnolor.TalnolorScreen
import talnolor.TripPlannerConfiguration

/**
 * The trip planner's request form: start, destination, time and options in the request header.
 * Its actions are held by [ConnectionRequestActions]; a validated request opens the connection
 * overview from there.
 */
class ConnectionRequestScreen : TalnolorScreen(), ScreenFactory {

    lateinit var viewModel: ConnectionRequestViewModel
    lateinit var requestActions: ConnectionRequestActions
    lateinit var headerView: ConnectionRequestHeaderView

    /**
     * Shown only while a current train is stored.
     */
    var myTrainAction: MenuAction? = null

    /**
     * The start mode given to [newInstance]; MANUAL_ONLY when the arguments lack it.
     */
    val searchTrigger: MainConfig.AutomaticStartMode
        get() = arguments?.getString(ARG_START_MODE)?.let { MainConfig.AutomaticStartMode.valueOf(it) }
            ?: MainConfig.AutomaticStartMode.MANUAL_ONLY

    /**
     * The screen a combined connection/departure or request/result screen embeds this one in.
     */
    val parentNavigation: TalnolorScreen?
        get() = belongingContainer

    /**
     * Selects the start (100) or destination (200) field.
     */
    fun selectTab(resultId: Int) {
        requestActions.setSelectedResultId(resultId)
    }

    override fun createScreen(): NavigationAction = ConnectionSearch

    /**
     * The configuration is applied when the screen has started.
     */
    override fun configure(configuration: TripPlannerConfiguration) {
        lifecycle.addObserver(ConnectionRequestLifecycleObserver(this, configuration))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model exists before onCreateView binds the header to it.
        viewModel = ConnectionRequestViewModel(requireContext())
        if (arguments?.getBoolean(ARG_IN_HOME, false) != true) {
            setTitle(de.talnolor.spf.R.string.haf_nav_title_planner)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestActions = ConnectionRequestActions(viewModel, this, searchTrigger, requireActivity(), viewNavigator, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        headerView = ConnectionRequestHeaderView(requireContext(), null)
        headerView.id = de.talnolor.spf.R.id.connection_request_header
        headerView.setActions(requestActions)
        root.addView(headerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView.setViewModel(viewModel, viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        requestActions.departureTimeState.refreshUi()
        requestActions.requestPositionIfPermitted()
        requestActions.resolveCurrentPosition()
    }

    override fun onPause() {
        super.onPause()
        requestActions.cancelPendingValidation()
    }

    companion object {
        private const val ARG_START_MODE = "ConnectionRequestScreen.ARG_START_MODE"
        private const val ARG_IN_HOME = "ConnectionRequestScreen.ARG_IN_HOME"

        /**
         * @param startMode when a request starts by itself
         * @param inHome    whether the form is embedded in the home screen (then it sets no title)
         */
        @JvmStatic
        fun newInstance(startMode: MainConfig.AutomaticStartMode, inHome: Boolean): ConnectionRequestScreen {
            val screen = ConnectionRequestScreen()
            screen.arguments = Bundle().apply {
                putString(ARG_START_MODE, startMode.name)
                putBoolean(ARG_IN_HOME, inHome)
            }
            return screen
        }
    }
}
