package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Opens the editor of a push subscription of the push center: the editor's view model, scoped to
 * a new id, is filled from [abo] for editing. [kind] 0 is a commuter alarm, 1 a trip or journey
 * alarm; both use the same editor.
 */
class TripAlarmAddRunnable(val fragment: PushSubscriptionsFragment, val abo: MonitorSubscription, val kind: Int) : Runnable {
    override fun run() {
        // The same id is passed to the editor, so both use the same scoped view model.
        val id = MapUtils.identityHashHex(abo)
        val editViewModel = MapUtils.scopedViewModelFactory(fragment.requireActivity(), fragment, id).get(PushEditViewModel::class.java)
        editViewModel.populateFrom(abo, true)
        val editor = PushIntervalFragment.newInstance(id, null)
        (fragment.viewNavigator as ScreenNavigation).navigate(editor, ScreenNavigation.FLAG_PUSH)
    }
}
