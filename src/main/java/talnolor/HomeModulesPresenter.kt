package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import de.talnolor.home.view.HomeModuleView
import de.talnolor.home.view.PositioningListener
import de.talnolor.positioning.GeoPositioning

/**
 * Shows the home screen's modules in its list. setItems hands the visible modules to the view
 * builder (ModuleChangeObserver, kind 3), which creates one view per module, wires it to the
 * helpers held here and puts the views into moduleViews; the list then shows moduleViews in order.
 */
open class HomeModulesPresenter(
    val activity: FragmentActivity,
    val fragment: HomeFragment,
    val poiSource: SharedMapHost,
    val screenNavigation: TalnolorViewHost,
    val searchLauncher: ModuleSearchConfig,
    val permissionSource: ModuleDataSource
) : ItemAdapter() {

    /**
     * The modules the current views were built for; null until the first list arrived.
     */
    var currentModules: List<HomeModule>? = null

    val moduleViews: MutableList<HomeModuleView> = ArrayList()

    fun setItems(modules: List<HomeModule>?) {
        ModuleChangeObserver(this, 3).onChanged(modules)
    }

    /**
     * This app defines no custom modules, so a config naming CUSTOM_1 to CUSTOM_4 is an error.
     */
    open fun createCustomModule(slot: Int): HomeModuleView =
        throw IllegalStateException("no custom home module in slot $slot")

    fun notifyModulesChanged() {
        notifyDataSetChanged()
    }

    /**
     * Gives modules that show fragments or observe data the home screen's child fragment manager
     * and view lifecycle.
     */
    fun bindModuleViews(views: List<HomeModuleView>, fragmentManager: FragmentManager, owner: LifecycleOwner) {
        for (view in views) {
            if (view is FragmentLoader) view.loadFragment(fragmentManager, owner)
            if (view is LifecycleBindable) view.bindLifecycle(fragmentManager, owner)
        }
    }

    fun bindModules(views: List<HomeModuleView>, fragmentManager: FragmentManager, owner: LifecycleOwner) =
        bindModuleViews(views, fragmentManager, owner)

    /**
     * Lets modules reload content that became too old while the home screen was not shown.
     */
    fun resumeModules() {
        for (view in moduleViews) {
            if (view is HomeModuleRefreshable) view.refreshIfDue()
            if (view is RefreshableModule) view.refreshIfStale()
        }
    }

    /**
     * The home screen asks for the position each time it is shown, so the modules catch up here.
     */
    fun onLocationRequested() {
        resumeModules()
    }

    fun updatePosition(position: GeoPositioning?, state: PositioningListener.PositionState, firstFix: Boolean) {
        for (view in moduleViews) {
            if (view is PositioningListener) view.onPositionUpdate(position, state, firstFix)
        }
    }

    override fun getCount(): Int = moduleViews.size

    override fun getView(index: Int, parent: ViewGroup): View {
        val view = moduleViews[index]
        // A module view moves into the rebuilt list, so it leaves the old one first.
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    override fun getEmptyView(parent: ViewGroup): View? = null
}

/**
 * The name under which the view builder reaches the presenter.
 */
typealias HomeModuleLoader = HomeModulesPresenter
