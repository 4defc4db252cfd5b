/*
 * Schedules an alarm that may fire while idle, exactly when possible, for both extension-style and
 * static callers.
 */
@file:JvmName("AndroidCompatKt")

package de.talnolor.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build

fun AlarmManager.trySetExactAndAllowWhileIdle(type: Int, triggerAtMillis: Long, operation: PendingIntent) {
    // From Android 12 (S) onward, exact alarms need the app to be allowed to schedule them.
    // Without that permission the call falls back to the inexact setAndAllowWhileIdle instead of
    // attempting the exact one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !canScheduleExactAlarms()) {
        setAndAllowWhileIdle(type, triggerAtMillis, operation)
    } else {
        setExactAndAllowWhileIdle(type, triggerAtMillis, operation)
    }
}

/** The functions of this file in the static form the callers use. */
object AndroidCompat {
    @JvmStatic
    fun trySetExactAndAllowWhileIdle(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent) =
        alarmManager.trySetExactAndAllowWhileIdle(type, triggerAtMillis, operation)
}
