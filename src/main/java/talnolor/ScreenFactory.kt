package talnolor

import android.os.Bundle
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.AppUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

interface ScreenFactory {

    fun createScreen(): NavigationAction

    fun configure(configuration: TripPlannerConfiguration)

    /**
     * Helper class which allows to configure and display the planner screen
     * on any supported target.
     *
     */
    class Builder(val configuration: TripPlannerConfiguration = TripPlannerConfiguration()) {
        @JvmField
        var pendingRequest: RequestParams? = null
        var forceLegacy = false

        /**
         * The request the planner opens with; the callers name it request, requestParams or params.
         */
        var request: RequestParams?
            get() = pendingRequest
            set(value) { pendingRequest = value }
        var requestParams: RequestParams?
            get() = pendingRequest
            set(value) { pendingRequest = value }
        var params: RequestParams?
            get() = pendingRequest
            set(value) { pendingRequest = value }

        /**
         * The planner options of this builder, i.e. its configuration.
         */
        val options: TripPlannerConfiguration
            get() = configuration

        /**
         * Sets the next location.
         *
         * @return Builder
         */
        fun setFlags(i: Int): Builder {
            configuration.nextLocation = i

            return this
        }


        /**
         * Instantiates this screen on the [TalnolorViewHost] and adds the planner
         * screen on top.
         *
         * @param talnolorViewNavigation The navigation on which the screen is persisted.
         */
        fun show(talnolorViewNavigation: TalnolorViewHost) {
            showInNavigation(talnolorViewNavigation, false)
        }

        fun open(talnolorViewNavigation: TalnolorViewHost, newTask: Boolean) {
            showInNavigation(talnolorViewNavigation, newTask)
        }

        /**
         * @param talnolorViewNavigation The navigation on which the screen is persisted.
         * @param newTask             If set to true, the previously visible screen will be
         * removed from the navigation and the planner screen will be
         * instantiated as root element.
         */
        fun showInNavigation(
            talnolorViewNavigation: TalnolorViewHost,
            newTask: Boolean
        ) {
            val screenFactory = create(talnolorViewNavigation)
            val state = screenFactory.createScreen()

            if (newTask) {
                talnolorViewNavigation.setState(state)
            }

            val currentScreen = talnolorViewNavigation.createView(true)

            // The result screen currently shown gets its back action before the planner replaces
            // it.
            if (currentScreen != null && (currentScreen is CombinedRequestResultScreen || currentScreen is ConnectionOverviewFragment)) {
                currentScreen.handleBackAction()
            }

            talnolorViewNavigation.replaceView(
                screenFactory as TalnolorScreen,
                state,
                12
            )
        }

        fun create(dv: TalnolorViewHost?) : ScreenFactory {
            pendingRequest?.let { rp ->
                ConnectionRequestStore.request = rp
            }

            // The map planner is used only when the flag is set and the layout is not a tablet. A
            // MapPlannerScreen already on the host is reused. With a null host, a new one is
            // always created.
            val (mainScreen, screenFactory) = (if (TalnolorAppConfig.instance.getBoolean("MAP_PLANNER", false) && !AppUtils.isTabletLayout) {
                val oldScreen = dv?.let { it.createView(false) }
                val talnolorScreen = if (oldScreen is MapPlannerScreen) oldScreen else null

                talnolorScreen ?: MapPlannerScreen.newInstance("planner")
            } else {
                if (!forceLegacy && TalnolorAppConfig.instance.isCombinedConnDepartureEnabled) {
                    CombinedConnectionDepartureScreen()
                }
                else {
                    ConnectionRequestScreen.newInstance(MainConfig.AutomaticStartMode.MANUAL_ONLY, false)
                }
            }).let { mainScreen -> mainScreen to mainScreen }

            (mainScreen.arguments ?: Bundle().also { mainScreen.arguments = it }).apply {
                // The serializer is looked up by runtime class, so a subclass of the configuration
                // is encoded with its own fields.
                this.putString("PlannerScreen.configuration", Json.Default.encodeToString(serializer(configuration.javaClass), configuration))
            }

            // Runs after the configuration has been written into the arguments.
            screenFactory.configure(configuration)

            return screenFactory
        }
    }
}
