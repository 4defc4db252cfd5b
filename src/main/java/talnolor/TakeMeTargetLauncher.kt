package talnolor

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

/**
 * Lets the user choose one of the take-me-there places; a connection to the chosen one is
 * requested as from the take-me-there view (see [TakeMeThereConnectionController]).
 */
object TakeMeTargetLauncher {

    @JvmStatic
    fun showTakeMeTarget(context: Context, lifecycleOwner: LifecycleOwner, navigation: TalnolorViewHost) {
        val items = TakeMeThereStore.getInstance().all
        if (items.isEmpty()) {
            UiUtils.showToast(context, R.string.haf_takemethere_empty_text)
            return
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_home_module_title_takeme)
            .setItems(items.map { it.name }.toTypedArray()) { dialog, which ->
                // The dialog's list stands for the clicked view.
                TakeMeThereConnectionController(context, navigation, lifecycleOwner).onItemClick((dialog as AlertDialog).listView, items[which])
            }
            .show()
    }

    /**
     * For a "take me to" intent of [activity].
     */
    @JvmStatic
    fun launch(activity: Activity, lifecycleOwner: LifecycleOwner, navigation: TalnolorViewHost) =
        showTakeMeTarget(activity, lifecycleOwner, navigation)
}
