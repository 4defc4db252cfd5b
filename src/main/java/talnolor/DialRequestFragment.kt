/*
 * Shows a circle of TakeMeThere items around an avatar in a drag-and-drop layout, and turns an
 * item click into a route request. onAttach sets the title and the edit menu action. onViewCreated
 * builds the adapter and circle and subscribes to the shared view model. onResume re-aligns the
 * avatar and adds tooltips. Avatar alignment waits for the circle's layout whenever screen
 * positions are not yet valid, and requestRoute dismisses the dial tooltip before handing start
 * and end to the view model.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlin.jvm.internal.Ref

class DialRequestFragment : TalnolorScreen() {

    val viewModel: ConnectionViewModel by createViewModelLazy(
        ConnectionViewModel::class,
        { scopedViewModelStore(requireActivity(), this, "kids") },
        {
            // The factory receives the fragment arguments, or an empty Bundle when there are none,
            // so the view model always gets a non-null Bundle.
            BundledAndroidViewModelFactory(
                requireActivity().application,
                arguments ?: Bundle()
            )
        }
    )

    /**
     * Assigned in onViewCreated; onResume reads it, and the fragment lifecycle runs that after
     * view creation.
     */
    lateinit var dragAndDropLayout: DragAndDropLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(requireContext().getString(de.talnolor.spf.R.string.haf_title_dial_request))
        hasFixedTitle = true
        addSimpleMenuAction(
            de.talnolor.spf.R.string.haf_action_dial_edit_favorites,
            de.talnolor.android.R.drawable.haf_ic_edit_push,
            MenuAction.PRIORITY_HIGHEST,
            MapLoadedRunnable(this, 20)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_dial_request, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Repeats the alignment from onViewCreated on every resume.
        alignAvatarToCircle(
            dragAndDropLayout,
            requireView().findViewById<CircularLayout>(de.talnolor.spf.R.id.kidsapp_selection_circle)
        )

        getTooltipBuilder()?.apply {
            ShowEmergencyMenuAction(
                MultiCallbackAdapter(this@DialRequestFragment, 11)
            ).let { action ->
                val tooltipKey = action.tooltipKey
                // The menu tooltip is only added when the action shows as an action if there is
                // room and has a key; the dial-screen tooltip below is shown either way.
                if (action.showAsActionIfRoom && tooltipKey != null) {
                    getTooltipBuilder()?.let { builder ->
                        // Add the menu tooltip only once per key
                        if (builder.tooltips.none { tooltipKey == it.key }) {
                            builder.addMenuItemTooltip(tooltipKey, 2, null, action.itemId, null, 0)
                        }
                    }
                }
            }
            showTooltip(getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key), 1)
        }
    }


    fun alignAvatarToCircle(dragAndDropLayout: DragAndDropLayout, circularLayout: CircularLayout) {
        // Screen positions are only valid once the circle is laid out with no pending layout.
        // Otherwise a one-shot listener runs the alignment after the next layout change, removing
        // itself first so it never fires twice.
        if (circularLayout.isLaidOut && !circularLayout.isLayoutRequested) {
            alignAvatarToCircleInternal(dragAndDropLayout, circularLayout)
        } else {
            circularLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    alignAvatarToCircleInternal(dragAndDropLayout, circularLayout)
                }
            })
        }
    }

    private fun alignAvatarToCircleInternal(dragAndDropLayout: DragAndDropLayout, circularLayout: CircularLayout) {
        circularLayout.selectedView
            ?.apply selected@{
                val snapTarget = MiscUtils2.findDragSnapTarget(this)
                // Falls back to the selected view's own height when MiscUtils2 finds no snap
                // target.
                val targetHeight = snapTarget?.height ?: height

                val imagePos = IntArray(2).apply { this@selected.getLocationOnScreen(this) }
                val layoutPos = IntArray(2).apply { dragAndDropLayout.getLocationOnScreen(this) }

                // Centres the avatar horizontally over the selected view in the layout's
                // coordinates, e.g. view at x 300, layout at x 100, avatar 80 wide, view 60 wide:
                // 300 - 100 - (80 - 60) / 2 = 190.
                val avatarTargetX = imagePos[0] - layoutPos[0] - (dragAndDropLayout.avatarSize.width - width) / 2f
                // Puts the avatar's bottom edge half the target height below the view's top, e.g.
                // target 100 high, view at y 500, layout at y 100, avatar 80 high: 50 + (500 - 100
                // - 80) = 370, so the bottom is at 450.
                val avatarTargetY = targetHeight / 2f + (imagePos[1] - layoutPos[1] - dragAndDropLayout.avatarSize.height)

                dragAndDropLayout.setAvatarDefaultPosition(avatarTargetX, avatarTargetY)
                dragAndDropLayout.resetAvatarPosition()
                dragAndDropLayout.resetAvatarPosition()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dragAndDropLayout = ViewUtils.hafRequireViewById(view, de.talnolor.spf.R.id.kidsapp_drag_and_drop_container)
        val takeMeThereAdapter = TakeMeThereAdapter(
            context,
            TalnolorAppConfig.instance.properties.getInt("TAKEMETHERE_MAX_ITEM_COUNT", 5)
        ).apply {
            // Click handling is only attached when this config flag is on, which defaults to true.
            if (TalnolorAppConfig.instance.getBoolean("KIDSAPP_ENABLE_CLICKSEARCH", true)) {
                clickListener = TakeMeThereClickHandler()
            }
        }

        dragAndDropLayout.setDragAndDropEventListener(MultiCallbackListener(this, 10))

        val circularLayout = ViewUtils.hafRequireViewById<CircularLayout>(
            requireView(),
            de.talnolor.spf.R.id.kidsapp_selection_circle
        ).apply {
            setFixedChildCount(takeMeThereAdapter.slotCount)
            // Offsets the start angle by half a slot's arc, e.g. 5 slots: 270 + 72 / 2 = 306
            // degrees.
            setStartAngle(270f + (360f / takeMeThereAdapter.slotCount / 2f))
            setAdapter(takeMeThereAdapter)
        }

        alignAvatarToCircle(dragAndDropLayout, circularLayout)

        viewModel.takeMeThereItems.observe(viewLifecycleOwner, ChangeDispatcher(takeMeThereAdapter, 19))

        viewModel.preferences.observe(viewLifecycleOwner, ModuleChangeObserver(this, 14))

        // A mutable box, starting at true, shared with the connection observer across its calls.
        val isInitialValue = Ref.BooleanRef().apply { element = true }

        viewModel.connection.observe(
            viewLifecycleOwner,
            WaitingOverlayObserver(isInitialValue, this, view.findViewById<View>(de.talnolor.spf.R.id.kids_overlay_waiting), 2)
        )
    }

    fun requestRoute(start: Location, end: Location) {
        // Dismisses the same tooltip key that onResume shows, then passes both locations to the
        // view model.
        getTooltipBuilder()?.dismissTooltip(getString(de.talnolor.android.R.string.haf_tooltip_dial_screen_key))
        SetRequestLocationsCoroutine.setRequestLocations(viewModel, start, end)
    }

    inner class TakeMeThereClickHandler : TakeMeThereAdapter.ClickListener {

        override fun onEmptySlotClick() {
            /* NO-OP */
        }

        override fun onItemClick(item: TakeMeThereItem?) {
            // A null item or one without a location requests nothing; otherwise the route runs
            // from the current position to the item's location.
            item?.location?.let {
                requestRoute(LocationUtils.createCurrentPosition(requireContext()), it)
            }
        }
    }
}
