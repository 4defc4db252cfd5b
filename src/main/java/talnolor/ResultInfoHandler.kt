package talnolor

import android.content.Context
import android.util.Log

/**
 * Receives the information a server result carries beside its data (see
 * TalnolorUtils.extractInfo), for every parsed result. It is written to the log.
 */
object ResultInfoHandler {
    @JvmStatic
    fun handle(context: Context, info: String?) {
        if (!info.isNullOrEmpty()) {
            Log.i("HCI", info)
        }
    }
}
