/*
 * Each branch handles one click kind, casting its values to the types it expects. Kind 1 chooses a
 * floor level in a floor chooser and tells its listeners. Kind 3 shows an avatar dialog over a
 * connection screen. Kind 6 toggles a group header in the connection overview: it flips the header
 * icon, updates the stored group selection, saves the group's visibility, loads the group's
 * results when it opens, and then publishes the new selection.
 */
package talnolor

// Out of the build (README).

// Branches of ClickHandler4 that no caller in the tree reaches (its callers use kinds 0, 5, else);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun clickHandler4LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            1 -> {
                val viewHolder = first as FloorAdapter.ViewHolder?
                val value = second as LevelOfFloor
                // A null holder does nothing. Otherwise the view model gets the floor by
                // postValue, which is delivered later, while each listener is called right away
                // with the same level.
                if (viewHolder != null) { val floorChooser = (viewHolder as CallbackHandler).target as FloorChooserView; floorChooser.floorViewModel.selectedFloor.postValue(value); for (listener in floorChooser.floorSelectedListeners) { listener.onFloorSelected(value) } }
            }
            3 -> {
                val viewHolder = first as ConnectionFragment
                val avatarDialog = second as AvatarDialogController
                // The connection fragment is used twice: its child fragment manager holds the
                // dialog, and it is also passed as the second argument.
                avatarDialog.show(viewHolder.getChildFragmentManager(), viewHolder)
            }
            6 -> {
                val viewHolder = first as ConnectionOverviewAdapter.GroupHeaderViewHolder
                val viewModel = second as ConnectionOverviewViewModel
                val groupItem = viewHolder.boundItem() as? ConnectionOverviewAdapter.GroupItem ?: return
                val newValue = !groupItem.expanded
                // The icon shows the state after the toggle. A group that becomes expanded gets
                // the collapse icon, and one that becomes collapsed gets the expand icon.
                viewHolder.expandIconView.setImageResource(
                    if (newValue) R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand
                )
                // Without a group id only the icon changes.
                val mainId = groupItem.groupId ?: return
                val groupItemValue = !groupItem.expanded
                // Toggle the group only if its state actually changes
                val groupSelectionMap = viewModel.state.groupSelection
                val currentGroup = groupSelectionMap.children.find { it.id == mainId }
                var groupSelection: ConnectionGroupSelection? = null
                // This runs only when the group exists and its enabled flag differs from the new
                // value. Example: enabled=false and expanded=false give groupItemValue=true, so
                // the group is replaced.
                if (currentGroup != null && currentGroup.enabled != groupItemValue) {
                    val allItems = groupSelectionMap.children
                    // Only the matching child gets a new SubGroup, which keeps its title and
                    // subtitle. All other children stay as they are.
                    val updatedGroups = allItems.map { group -> if (group.id == mainId) SubGroup(mainId, groupItemValue, group.title, group.subtitle) else group }
                    val updatedGroup = ConnectionGroupSelection(groupSelectionMap.mainId, updatedGroups)
                    viewModel.state.groupSelection = updatedGroup
                    // The list of all groups is rebuilt with the updated selection, so
                    // state.groups agrees with state.groupSelection.
                    val updateData = viewModel.state.groups.map { group -> if (group.mainId == updatedGroup.mainId) updatedGroup else group }
                    viewModel.state.groups = updateData
                    groupSelection = viewModel.state.groupSelection
                }
                // If no state changed, nothing is saved, loaded or published.
                if (groupSelection == null) return
                AppSettingsManager.getInstance().setSubGroupVisible(mainId, groupItemValue)
                if (groupItemValue) {
                    // Only opening a group loads its results, and only when request params and a
                    // repository for that id both exist.
                    val params = viewModel.requestParams.getValue()
                    if (params != null) {
                        val repo = viewModel.state.groupRepositories[mainId]
                        repo?.load(params)
                    }
                }
                // The selection is published last, after the state is updated and any load has
                // started.
                viewModel.groupSelectionSource.setValue(groupSelection)
            }
    }
}
