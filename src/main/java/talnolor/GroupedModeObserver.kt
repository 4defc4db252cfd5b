package talnolor

import androidx.lifecycle.Observer

/**
 * Shared observer; [kind] selects what is done with [target] when the value changes.
 * Kind 9: the grouped mode option of a StationTableResultScreen changed.
 */
class GroupedModeObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Boolean?> {

    override fun onChanged(value: Boolean?) {
        when (kind) {
            else -> {
                val screen = target as StationTableResultScreen
                // A null value counts as grouped mode off.
                screen.groupedEnabled = value ?: false
                screen.updateViews()
            }
        }
    }
}
