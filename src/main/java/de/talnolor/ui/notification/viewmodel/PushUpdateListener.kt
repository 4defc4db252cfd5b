package de.talnolor.ui.notification.viewmodel

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.utils.ConcurrencyUtils
import talnolor.ActionRunnable2
import talnolor.PushCallback

/**
 * Registered on the activity once push registration is done: each time the activity comes to the
 * front, the stored push abos are synchronised with the server (see [ActionRunnable2], kind 17).
 */
class PushUpdateListener(val context: Context) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // The stored abos are read from the database, so this runs off the UI thread.
        ConcurrencyUtils.runOnBackgroundThread(ActionRunnable2(this, 17))
    }
}

/**
 * The callback of the sync started by a [PushUpdateListener]; the sync needs no answer on screen.
 */
class SyncCallback(val listener: PushUpdateListener) : PushCallback
