/*
 * Handles this app's notification broadcasts by first dismissing the notification whose id came
 * with the intent, then acting on the intent's action. The pause action is handed to WorkManager
 * as a one-time PauseSubscriptionWorker that carries the subscription id. A push message is turned
 * into a string map and passed to PushMessageHandler, with goAsync keeping the broadcast open
 * until the handler reports back. The worker turns the callback-based pause call into a suspending
 * result through suspendCoroutine and PauseCallback.
 */
package de.talnolor.notification.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.notification.messaging.PushMessageProcessingListener
import talnolor.ApplicationContextRef
import talnolor.pauseSubscriptionToday
import talnolor.MonitorSubscription
import talnolor.PushCallback
import talnolor.PushPauseManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PushNotificationReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Falls back to -1 when the intent carries no notification id.
        val id = intent.getIntExtra("notification_id", -1)
        //dismiss the notification the action belongs to
        try{
            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(id)
        } catch (e: Exception) {
            //do nothing
        }
        if("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY" == intent.action){
            val sid = intent.getStringExtra(MonitorSubscription.INTENT_EXTRA_SID)

            // The sid goes into the work's input data under the same key that doWork reads it back
            // with, so a missing sid makes the worker fail.
            val rb = OneTimeWorkRequest.Builder(PauseSubscriptionWorker::class.java)
                .setInputData(workDataOf(MonitorSubscription.INTENT_EXTRA_SID to sid))
                .build()

            WorkManager.getInstance(context).enqueue(rb)
        } else if ("com.google.android.c2dm.intent.RECEIVE" == intent.action) {
            // a push message from the push service: its data are the intent's string extras
            val extras = intent.extras ?: Bundle()
            // Each extra is converted with toString, and a null value becomes an empty string.
            val data = extras.keySet().associateWith { extras.get(it)?.toString().orEmpty() }
            // goAsync lets the broadcast outlive onReceive, and both listener outcomes call finish
            // on it.
            val pending = goAsync()
            PushMessageHandler(context, object : PushMessageProcessingListener {
                override fun onSuccess() = pending.finish()
                override fun onError() = pending.finish()
            }).onMessage(data)
        } else {
            //unknown action -> ignore
            "Unknown intent action: ${intent.action}"
        }
    }

    class PauseSubscriptionWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
        /**
         * The coroutine stays suspended until PauseCallback or the null-sid branch resumes it, and
         * that value becomes the work's result.
         */
        override suspend fun doWork() = suspendCoroutine<Result>{
            val contextRef = ApplicationContextRef(context);
            val pushManager = PushPauseManager(context, contextRef)

            val pushCallback = PauseCallback(it)

            // The safe cast gives null both when the key is absent and when its value is not a
            // String.
            val sid = inputData.keyValueMap[MonitorSubscription.INTENT_EXTRA_SID] as? String
            if(sid != null){
                GlobalScope.launch {
                    pauseSubscriptionToday(pushCallback, pushManager, true, sid)
                }
            } else {
                //without a subscription id the work fails right away
                it.resume(Result.failure())
            }
        }

        /**
         * Maps an error to failure and a success to success.
         */
        class PauseCallback(private val continuation:Continuation<ListenableWorker.Result>): PushCallback {
            override fun onError(message: CharSequence?) {
                continuation.resume(ListenableWorker.Result.failure())
            }

            override fun onSuccess() {
                continuation.resume(ListenableWorker.Result.success())
            }

            override fun onCancelled() {
                // noop
            }
        }
    }
}
