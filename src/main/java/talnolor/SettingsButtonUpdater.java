/*
 * When applied, hands an IndexedRunnable of kind 5 holding the fragment, settings item and button
 * to AppUtils.runOnUiThread.
 */
package talnolor;

import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;

public final class SettingsButtonUpdater implements SettingsFragment.SettingsItem.Callback {
	public final SettingsFragment owner;
	public final SettingsFragment.SettingsItem callback;
	public final SettingsButton button;

	@Override
	public final void apply() {
		SettingsFragment settingsFragment = this.owner;
		SettingsFragment.SettingsItem settingsItem = this.callback;
		SettingsButton settingsButton = this.button;
		int i = SettingsFragment.NO_VALUE;
		// Passed to runOnUiThread instead of being run here, so apply itself does no work on the
		// button.
		AppUtils.runOnUiThread(new IndexedRunnable(settingsFragment, settingsItem, settingsButton, 5));
	}

	public SettingsButtonUpdater(SettingsFragment settingsFragment, SettingsFragment.SettingsItem settingsItem, SettingsButton settingsButton) {
		this.owner = settingsFragment;
		this.callback = settingsItem;
		this.button = settingsButton;
	}
}
