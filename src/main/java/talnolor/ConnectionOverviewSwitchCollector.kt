/*
 * Passes the switch's current checked state to the owning fragment's toggleTodayPause.
 */
package talnolor

import com.google.android.material.switchmaterial.SwitchMaterial

private suspend fun ConnectionOverviewSwitchCollector(
    owner: ConnectionOverviewFragment,
    switchView: SwitchMaterial
) {
    owner.toggleTodayPause(switchView.isChecked)
}
