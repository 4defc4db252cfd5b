/*
 * Lets the user reorder, show and hide home screen modules, and on leaving stores the result
 * through the HomeViewModel. The view model's visible and invisible module streams fill a
 * HomeModuleAdapter, whose touch gestures come from an ItemTouchHelper driven by
 * HomeEditorTouchCallback. Both the done action and the back interceptor go through confirmExit,
 * and closeForResult then leaves the screen. The RecyclerView is built once and kept when the view
 * is created again.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexButton
import de.talnolor.tracking.Webbug

open class HomeScreenEditorFragment : TalnolorScreen() {

    var recyclerView: RecyclerView? = null
    var adapter: HomeModuleAdapter? = null
    lateinit var viewModel: HomeViewModel

    /** Summary of the edited modules, shown while the editor is open. */
    lateinit var summaryView: ComplexButton

    /**
     * Last list delivered by visibleModules; confirmExit compares the adapter's order with it to
     * pick the tracking event.
     */
    var originalModules: List<HomeModule>? = null
    /**
     * While true, confirmExit treats the modules as unchanged, so nothing is saved or asked;
     * onResume clears it.
     */
    var skipSaveCheck = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModel = provideGlobalScopedAndroidViewModel(HomeViewModel::class.java, "HOME_SCREEN_SCOPE")

        setTitle(context.getString(R.string.haf_title_home_screen_editor))
        defaultMenuActions = true
        addSimpleMenuAction(R.string.haf_action_done, MenuAction.PRIORITY_HIGHEST) {
            // With true, changes are saved without a dialog, so done always closes the screen.
            confirmExit(true)
            closeForResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both branches consume the back press: without changes the screen closes itself, and with
        // changes the save-or-discard dialog stays open and the screen remains.
        addBackInterceptor {
            if (!confirmExit(false)) {
                closeForResult()
                true
            } else {
                true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view and its adapter are built only on the first call and reused afterwards.
        if (recyclerView == null) {
            recyclerView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_home_editor, container, false) as RecyclerView
            val context = requireContext()

            val callback = HomeEditorTouchCallback(context)
            val touchHelper = ItemTouchHelper(callback)
            val adapter = HomeModuleAdapter(context, touchHelper, recyclerView!!).also { this.adapter = it }

            viewModel.invisibleModules.observe(this, adapter::addTo)
            viewModel.visibleModules.observe(this) {
                originalModules = it
                adapter.modules = it
            }

            callback.adapter = adapter

            // setup the RecyclerView
            recyclerView!!.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }

            touchHelper.attachToRecyclerView(recyclerView)
        } else {
            // The kept RecyclerView is detached from its old parent, since a view that still has a
            // parent cannot be returned for a new container.
            val parent = recyclerView!!.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(recyclerView)
            }
        }

        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        skipSaveCheck = false
        Webbug.trackScreen(requireActivity(), "homescreen-editor")
    }

    override fun showsDialogOnTablets() = true

    /**
     * Leaves the editor without asking again: the back check is switched off and back is handed
     * on, so the navigation closes the screen and the home screen shows the saved modules.
     */
    fun closeForResult() {
        backCallback.isEnabled = false
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Returns true only when the dialog was shown, meaning the exit waits; otherwise it returns
     * false, after saving if confirmed. activeItems lists visible modules then hidden ones, and
     * activeStates matches them by index: 2 visible and 1 hidden give [VISIBLE, VISIBLE,
     * INVISIBLE].
     */
    fun confirmExit(confirmed: Boolean): Boolean {
        val activeItems: MutableList<HomeModule> = ArrayList(adapter!!.modules)
        activeItems.addAll(adapter!!.hiddenModules)

        val activeStates = adapter!!.modules.map { HomeModule.HomeModuleState.VISIBLE } + adapter!!.hiddenModules.map { HomeModule.HomeModuleState.INVISIBLE }

        if (skipSaveCheck || !viewModel.hasChangedModules(activeItems, activeStates)) {
            return false
        }
        if (!confirmed) {
            val ls = CallbackDispatcher(this)
            val builder = SaveOrDiscardDialog(context, ls, R.string.haf_question_save_or_discard, 0)
            builder.dialog.show()
            return true
        }
        if (viewModel.hasChangedModules(activeItems, activeStates)) {
            viewModel.setModules(activeItems, activeStates)
        }

        val currentOrder = adapter?.modules
        val originalOrder = originalModules
        if (currentOrder != null && originalOrder != null) {
            // A pure reorder has the same size, every module also in the baseline, and a different
            // order; baseline [A, B, C] and current [B, A, C] qualify.
            val reorderedWithoutChangingItem = (currentOrder.size == originalOrder.size
                    && currentOrder.all { it in originalOrder } && currentOrder != originalOrder)

            if (reorderedWithoutChangingItem) {
                Webbug.trackEvent("homescreen-modules-reordered")
            } else if (currentOrder.size != originalOrder.size) {
                val active = StringBuilder()
                val inactive = StringBuilder()
                for (m in currentOrder) {
                    active.append(if (active.length == 0) "" else " | ")
                    active.append(m.name)
                }
                for (m in adapter!!.hiddenModules) {
                    inactive.append(if (inactive.length == 0) "" else " | ")
                    inactive.append(m.name)
                }
                Webbug.trackEvent("homescreen-modules-activated", Webbug.Param("active", active.toString()))
                Webbug.trackEvent("homescreen-modules-deactivated", Webbug.Param("inactive", inactive.toString()))
            }
        }

        return false
    }

    companion object {
        const val INITIAL_STATE = 0
    }

}
