package talnolor

import de.talnolor.android.R
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.maps.floorchooser.FloorAdapter
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.tariff.TariffEntryView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import android.os.Bundle
import android.view.View
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several views; [kind] selects the action that runs.
 */
class ClickHandler4(val first: Any?, val second: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind) {
            // The details screen opens even when no connection or activity is available. Only then
            // is the connection selected in its view model.
            0 -> {
                val viewHolder = first as HomeModulePlannedConnectionsView.PageContainer
                val connection = second as Connection?
                viewHolder.owner.onConnectionClicked()
                val activity = viewHolder.owner.activity
                val args = Bundle().apply { putBoolean("de.talnolor.arguments.details.forOfflineconnection", true)}
                val detailsScreen = ConnectionDetailsScreen().apply { arguments = args }
                if (activity != null && connection != null) {
                    // Reuses a scope already in the arguments, otherwise creates one and writes it
                    // back, so the arguments carry the scope used here.
                    val vmScope = detailsScreen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope") ?: detailsScreen.talnolorViewModelScope()
                    val screenArgs = detailsScreen.requireArguments().apply { putString("de.talnolor.planner.overview.viewmodel_scope", vmScope) }
                    // The grouped view model is used only when the arguments enable groups.
                    val factory = if (screenArgs.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else AppViewModelFactory::class.java
                    (activity.scopedViewModelFactory(detailsScreen, vmScope, null, 4).get(factory) as ConnectionOverviewViewModel).selectConnection(connection, null)
                }
                viewHolder.owner.screenNavigator.showScreen(detailsScreen, Home, 7)
            }
            1 -> {
                val viewHolder = first as FloorAdapter.ViewHolder?
                val value = second as LevelOfFloor
                // A null holder means no floor is posted and no listener is notified. Otherwise
                // every listener gets the same level.
                if (viewHolder != null) { val floorChooser = (viewHolder as CallbackHandler).target as FloorChooserView; floorChooser.floorViewModel.selectedFloor.postValue(value); for (listener in floorChooser.floorSelectedListeners) { listener.onFloorSelected(value) } }
            }
            2 -> {
                val viewHolder = first as FlyoutProvider
                val flyout = second as Flyout
                // FOO_BAR becomes foo-bar, lower-cased in the default locale.
                val parameter = Webbug.Param("type", viewHolder.trackingFlyoutType.lowercase(Locale.getDefault()).replace('_', '-'))
                Webbug.trackEvent("mapflyout-close-pressed", arrayOf(parameter))
                flyout.close(false)
            }
            3 -> {
                val viewHolder = first as ConnectionFragment
                val avatarDialog = second as AvatarDialogController
                avatarDialog.show(viewHolder.getChildFragmentManager(), viewHolder)
            }
            4 -> {
                val viewHolder = first as KidsNavigatePagerAdapter
                val item = second as ListItem
                viewHolder.listener?.onItemSelected(item)
            }
            5 -> {
                val viewHolder = first as TariffEntryView
                val listener = second as TariffEntryView.OnTariffClickListener?
                val tariffDefinition = viewHolder.tariffDefinition
                if (tariffDefinition != null) {
                    // The listener must be non-null whenever a tariff definition is set, or this
                    // throws.
                    listener!!.onTariffClick(tariffDefinition.externalLink, "tariff-selected")
                }
            }
            6 -> {
                val viewHolder = first as ConnectionOverviewAdapter.GroupHeaderViewHolder
                val viewModel = second as ConnectionOverviewViewModel
                // Only group rows toggle. Other bound items are ignored.
                val groupItem = viewHolder.boundItem() as? ConnectionOverviewAdapter.GroupItem ?: return
                val newValue = !groupItem.expanded
                viewHolder.expandIconView.setImageResource(
                    if (newValue) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand
                )
                // A row without a group id only swaps its icon.
                val mainId = groupItem.groupId ?: return
                val groupItemValue = !groupItem.expanded
                // Toggle the group only if its state actually changes
                val groupSelectionMap = viewModel.state.groupSelection
                val currentGroup = groupSelectionMap.children.find { it.id == mainId }
                var groupSelection: LocationGroup2? = null
                // A missing group, or one already in the target state, leaves the state untouched
                // and returns below.
                if (currentGroup != null && currentGroup.enabled != groupItemValue) {
                    val allItems = groupSelectionMap.children
                    // Replaces only the matching child, keeping the order and the other entries.
                    val updatedGroups = allItems.map { group -> if (group.id == mainId) SubGroup(mainId, groupItemValue, group.title, group.subtitle) else group }
                    val updatedGroup = LocationGroup2(groupSelectionMap.mainId, updatedGroups)
                    viewModel.state.groupSelection = updatedGroup
                    // Keeps the groups list in step with the new selection, matched by mainId.
                    val updateData = viewModel.state.groups.map { group -> if (group.mainId == updatedGroup.mainId) updatedGroup else group }
                    viewModel.state.groups = updateData
                    groupSelection = viewModel.state.groupSelection
                }
                if (groupSelection == null) return
                AppSettingsManager.getInstance().setSubGroupVisible(mainId, groupItemValue)
                // Only expanding requests data. Nothing loads without request params or a
                // repository for the group.
                if (groupItemValue) {
                    val params = viewModel.requestParams.getValue()
                    if (params != null) {
                        val repo = viewModel.state.groupRepositories[mainId]
                        repo?.load(params)
                    }
                }
                // Published last, after the state, the stored setting and any load.
                viewModel.groupSelectionSource.setValue(groupSelection)
            }
            7 -> {
                val viewHolder = first as ShareDialog
                val value = second as Ref.BooleanRef
                viewHolder.share(value.element, ForCalendarReference, ForCalendarReference2)
            }
            8 -> {
                val viewHolder = first as ShareLocationDialog
                val anchor = second as View
                viewHolder.dismiss()
                // The new dialog is built from the anchor view's context, for the same location
                // and time.
                ShareDialog(anchor.context, null, viewHolder.location, viewHolder.selectedTime).dialog?.show()
            }
            else -> {
                // Any kind other than 0 to 8 is handled as a permission item click.
                val viewHolder = first as PermissionListAdapter
                val value = second as PermissionItem
                viewHolder.onItemClick?.invoke(value)
            }
        }
    }
}
