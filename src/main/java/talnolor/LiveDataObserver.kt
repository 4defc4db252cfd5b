package talnolor

import androidx.lifecycle.Observer
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.Event

/**
 * Observer shared by several screens; [kind] selects what is done with a value on [target].
 * Each branch casts target to the type its kind expects.
 * Kinds in use: 6 (LocationInfoFragment, loading), 13 (MapPlannerScreen, plannerAvailable),
 * 14 (EmergencyContactPage, messages of its view model).
 */
class LiveDataObserver(@JvmField val target: Any?, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            14 -> {
                val page = target as EmergencyContactPage
                // Each message is shown once, also when the page is shown again.
                @Suppress("UNCHECKED_CAST")
                (value as Event<CharSequence>?)?.consume()?.let { message ->
                    UiUtils.showToast(page.context, message)
                }
            }

            13 -> {
                val screen = target as MapPlannerScreen
                // Only a planner that became available applies the configuration.
                if (value as Boolean? == true) {
                    screen.onPlannerAvailable()
                }
            }

            // Kind 6 (LocationInfoFragment, loading) has no branch yet: its value is ignored.
            else -> {}
        }
    }
}
