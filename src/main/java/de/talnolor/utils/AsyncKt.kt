/*
 * Runs a lambda on an AsyncTask background thread and hands its result to a second lambda on the
 * UI thread. The one-argument form passes a no-op handler.
 */
@file:JvmName("AsyncKt")

package de.talnolor.utils

import android.os.AsyncTask

fun <T> async(background: () -> T): AsyncTask<Unit, Unit, T> = async(background, {})

fun <T> async(background: () -> T, ui: (T) -> Unit): AsyncTask<Unit, Unit, T> {
    val task = object : AsyncTask<Unit, Unit, T>() {
        override fun doInBackground(vararg params: Unit) = background()
        override fun onPostExecute(result: T) = ui(result)
    }
    return task.execute()
}
