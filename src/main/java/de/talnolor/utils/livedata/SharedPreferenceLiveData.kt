package de.talnolor.utils.livedata

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData

/**
 * A value stored in shared preferences as live data: setting the value stores it, and a change of
 * the stored value (also by others) is passed to the observers.
 */
abstract class SharedPreferenceLiveData<T>(
    protected val preferences: SharedPreferences,
    protected val key: String,
    protected val defaultValue: T
) : MutableLiveData<T>() {

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) {
            val stored = read()
            if (stored != super.getValue()) super.setValue(stored)
        }
    }

    init {
        super.setValue(read())
    }

    protected abstract fun read(): T

    protected abstract fun write(value: T)

    override fun setValue(value: T) {
        super.setValue(value)
        write(value)
    }

    override fun onActive() {
        super.onActive()
        preferences.registerOnSharedPreferenceChangeListener(listener)
        val stored = read()
        if (stored != super.getValue()) super.setValue(stored)
    }

    override fun onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }

    private class BooleanLiveData(preferences: SharedPreferences, key: String, defaultValue: Boolean) :
        SharedPreferenceLiveData<Boolean>(preferences, key, defaultValue) {
        override fun read(): Boolean = preferences.getBoolean(key, defaultValue)
        override fun write(value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        /** The boolean stored under [key], [defaultValue] while none is stored. */
        @JvmStatic
        fun getBooleanLiveData(preferences: SharedPreferences, key: String, defaultValue: Boolean): MutableLiveData<Boolean> =
            BooleanLiveData(preferences, key, defaultValue)
    }
}
