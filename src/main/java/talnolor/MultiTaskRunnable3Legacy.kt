// Branches of MultiTaskRunnable3 that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
package talnolor
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getOrNull
import org.matomo.sdk.Matomo
import org.matomo.sdk.extra.InstallReferrerReceiver

private fun kind0(mValue1: Any?, mValue2: Any?, mValue3: Any?, mID: Int) {
    when (mID) {
            0 -> (mValue1 as QueryCallbackHolder).callbackHolder.deliver((mValue2 as TaskResult).result(), (mValue3 as RequestTask).requestId)
    }
}
