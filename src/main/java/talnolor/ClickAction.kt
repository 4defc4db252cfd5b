/*
 * Handles clicks with a single listener that picks one of several branches by actionId. Each
 * branch casts target to the object being acted on and argument to a second object it needs. The
 * last branch serves id 1, id 0 and any other id without a branch of its own, and it allows a null
 * argument. A target or argument of the wrong type throws ClassCastException on click.
 */
package talnolor

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.StreamUtils
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * target, argument and actionId are fixed at construction, so each click on one instance runs the
 * same branch with the same objects.
 */
class ClickAction(val target: Any, val argument: Any?, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            2 -> {
                val fragment = target as ConnectionFragment
                val helper = argument as AvatarPhotoHelper
                // The fragment supplies both the child fragment manager and the second argument to
                // the avatar menu.
                helper.showEditAvatarMenu(fragment.childFragmentManager, fragment)
            }
            3 -> {
                val adapter = target as KidsNavigatePagerAdapter
                val viewModel = argument as ListItem
                // If no listener is set, the click does nothing.
                adapter.listener?.onItemSelected(viewModel)
            }
            4 -> {
                val tariffEntryView = target as TariffEntryView
                val listener = argument as TariffEntryView.OnTariffClickListener
                // The listener is called only when the tariff definition and its external
                // fare-info link are both present.
                tariffEntryView.tariffDefinition?.externalLinkFareInfo?.also { externalLinkFareInfo ->
                    listener.onTariffClick(externalLinkFareInfo, "tariffinfo-selected")
                }
            }
            5 -> {
                val viewModel = target as PushEditViewModel
                val screen = argument as TalnolorScreen
                // The result of createAbo() is not used, and the screen goes back in every case.
                viewModel.createAbo()
                (screen.getNavigation() as ScreenNavigation).goBack()
            }
            6 -> {
                val viewHolder = target as ConnectionOverviewAdapter.ScrollButtonsViewHolder
                val viewModel = argument as ConnectionOverviewViewModel
                // as? gives null when the bound node is not a GroupItem. Then no group is
                // refreshed, but the event is still tracked.
                val groupItem = viewHolder.getBoundNode() as? ConnectionOverviewAdapter.GroupItem
                groupItem?.groupId?.let { viewModel.refreshGroup(it) }
                Webbug.trackEvent("tripplanner-overview-earlier-pressed")
            }
            7 -> {
                val storeClickListener = target as ConnectionDetailsScreen.SaveClickListener
                val item = argument as Connection
                storeClickListener.screen.storeConnection(item)
                // The save button is marked as saved only after storeConnection has returned.
                storeClickListener.screen.quickActions?.setSaveButtonState(true)
            }
            8 -> {
                val fragment = target as ConnectionOverviewFragment
                val pauseSwitch = argument as SwitchMaterial
                // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when
                // that lifecycle is destroyed. The switch state is read when the click is handled.
                fragment.lifecycleScope.launch {
                    fragment.toggleTodayPause(pauseSwitch.isChecked)
                }
            }
            9 -> {
                val shareDialog = target as ShareDialog
                val isConnectionExport = argument as Ref.BooleanRef
                // The BooleanRef is read at click time, so later changes to it take effect. The
                // first lambda exports a connection, and the second exports a location with a
                // date.
                shareDialog.share(isConnectionExport.element,
                    { context, connection -> ResultJsonHelper.export(context, MailSendAction(connection)) },
                    { context, location, date -> ResultJsonHelper.export(context, MailSendAction(location, date)) })
            }
            10 -> {
                val holder = target as TakeMeThereListScreen.ItemAdapter.ItemViewHolder
                val clickedItem = argument as TakeMeThereItem
                // The controller's item listener takes the clicked item: it only supplies the name,
                // the store's current item is edited, and nothing opens if the store no longer has
                // it.
                holder.outer.listener.onItemClick(clickedItem)
            }
            11 -> {
                val holder = target as ConnectionSortButtonsLayout.SortModeAdapter.SortModeViewHolder
                val sortMode = argument as ConnectionSortMode
                holder.outer.viewModel.setSortMode(sortMode.type)
                // The type name is lowercased and its underscores become hyphens, so EARLY_FIRST
                // becomes "early-first".
                Webbug.trackEvent("tripplanner-overview-sortmode-used", Webbug.Param("type", sortMode.type.name.lowercase(Locale.getDefault()).replace("_", "-")))
                // The whole adapter is redrawn so that every sort button shows the new mode.
                holder.outer.notifyDataSetChanged()
            }
            else -> {
                val connectionView = target as ConnectionView
                // A null listener, or a view without tariff button data, makes the click do
                // nothing.
                val listener = argument as TariffButtonListener?
                if (listener != null) {
                    val tariff = connectionView.tariffButtonData
                    if (tariff != null) {
                        val fragment = listener.fragment
                        TariffLauncher.openTariff(fragment.requireActivity(), tariff, fragment.getNavigation(), "tripplanner-overview-tariffcontent-pressed")
                    }
                }
            }
        }
    }
}
