/*
 * Handles a newly picked interval begin. For interval abos it moves the end so its distance to the
 * begin stays between pushMinIntervalMinutes and pushMaxIntervalMinutes, then it always posts the
 * begin.
 */
package talnolor

import de.talnolor.data.IntervalPushAbo

class TimeRangeChangeListener(
    val fragment : PushIntervalFragment
) : ResultListener {

    override fun onResult(day: TalnolorDateTime, deleted: Boolean) {
        fragment.viewModel.run {
            if(abo.value is IntervalPushAbo){
                val maxDaySafe = TalnolorAppConfig.getInstance().pushMinIntervalMinutes
                val daySpan = TalnolorAppConfig.getInstance().pushMaxIntervalMinutes
                // A missing end starts equal to the begin, and an end before the begin is moved a
                // day later.
                val bufferDateTime = TalnolorDateTime(intervalEnd.value ?: day)
                if (bufferDateTime.isBefore(day)) {
                    bufferDateTime.addHours(24)
                }
                if (bufferDateTime.minutesBetween(day) > daySpan) {
                    val newBufferDateTime = TalnolorDateTime(day).apply { addMinutes(daySpan) }
                    intervalEndMutable.postValue(newBufferDateTime)
                }else if(bufferDateTime.minutesBetween(day) < maxDaySafe){
                    val newBufferDateTime = TalnolorDateTime(day).apply { addMinutes(maxDaySafe) }
                    intervalEndMutable.postValue(newBufferDateTime)
                }
            }
            intervalBeginMutable.postValue(day)
        }
    }
}
