/*
 * Holds edit state for one reminder. setAlert loads an alert and its four minute values into
 * LiveData, and combinedBits merges one masked bit from each minute value. deleteReminder removes
 * the current alert from storage and marks it as unsaved.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application

import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.BitOperationLiveData

class ReminderViewModel(
    application: Application
) : AndroidViewModel(application) {

    val alert: MutableValueLiveData<AlarmType> = MutableValueLiveData()
    val reminderSaved: MutableValueLiveData<Boolean> = MutableValueLiveData(false)

    init {
        LiveDataTransformations.map(alert) { it?.connection }
        LiveDataTransformations.map(alert) { it?.requestParams }
    }

    val primaryMinutes: MutableValueLiveData<Int> = MutableValueLiveData(5)
    val secondaryMinutes: MutableValueLiveData<Int> = MutableValueLiveData(5)
    val tertiaryMinutes: MutableValueLiveData<Int> = MutableValueLiveData(5)
    val quaternaryMinutes: MutableValueLiveData<Int> = MutableValueLiveData(0)

    /**
     * Each source keeps only one bit of its minutes value; for example, with the defaults 5, 5, 5,
     * 0 the four sources give 0, 4, 0, 0.
     */
    val combinedBits: BitOperationLiveData = BitOperationLiveData(
        BitOperationLiveData.OrOperation(),
        LiveDataTransformations.map(primaryMinutes) { it and (1 shl 1) },
        LiveDataTransformations.map(secondaryMinutes) { it and (1 shl 2) },
        LiveDataTransformations.map(tertiaryMinutes) { it and (1 shl 3) },
        LiveDataTransformations.map(quaternaryMinutes) { it and (1 shl 4) },
    )

    fun setAlert(alert: AlarmType, saved: Boolean) {
        // Stores a new AlarmType built from the given one's connection, request params and
        // copyOptions() result rather than the passed instance.
        this.alert.value = AlarmType(alert.connection, alert.requestParams, alert.copyOptions())
        reminderSaved.value = saved
        primaryMinutes.value = alert.primaryMinutes
        secondaryMinutes.value = alert.secondaryMinutes
        tertiaryMinutes.value = alert.tertiaryMinutes
        quaternaryMinutes.value = alert.quaternaryMinutes
    }

    fun deleteReminder() {
        // Does nothing when no alert has been set.
        val reminder: AlarmType = alert.value ?: return

        RemindersStorage.getInstance(
            getApplication()
        ).remove(reminder)

        TrackingUtils.trackReminderEvent(
            4,
            AlarmType.Kind.CONNECTION_REMINDER
        )

        reminderSaved.postValue(false)
    }
}
