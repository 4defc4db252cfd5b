/*
 * Keeps the view model's active flag list in step with a checkbox: checking appends the option's
 * flags, and unchecking removes them. Each change edits a copy of the current list under a lock on
 * activeFlags and assigns that copy back.
 */
package talnolor

import android.widget.CompoundButton

import java.util.ArrayList

internal class FlagCheckListener constructor(private val viewModel: PushEditViewModel, private val flag: PushAboViewBinder.MonitorFlagOption) : CompoundButton.OnCheckedChangeListener {
	
	override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
		if (isChecked) {
			val flags = flag.flags
			synchronized(viewModel.activeFlags) {
				val monitorFlags = viewModel.activeFlags
				val list = monitorFlags.value?.toMutableList() ?: ArrayList()
				list.addAll(flags)
				monitorFlags.value = list
			}
		} else {
			val flags = flag.flags
			synchronized(viewModel.activeFlags) {
				val monitorFlags = viewModel.activeFlags
				// Unchecking with no list yet assigns null back rather than an empty list.
				val list = monitorFlags.value?.toMutableList()
				list?.removeAll(flags)
				monitorFlags.value = list
			}
		}
	}
}
