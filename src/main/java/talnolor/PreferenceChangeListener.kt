/*
 * Resumes a stored continuation with the SharedPreferences when one watched key changes, so a
 * suspended coroutine can wait for that preference to change.
 */
package talnolor

import android.content.SharedPreferences
import kotlin.jvm.internal.Ref
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PreferenceChangeListener(private val key: String, private val callbackRef: Ref.ObjectRef<Continuation<SharedPreferences>?>) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, changedKey: String?) {
        if(changedKey == key) {
            // A null element means no coroutine is waiting, so the change is ignored.
            callbackRef.element?.resume(prefs)
        }
    }
}
