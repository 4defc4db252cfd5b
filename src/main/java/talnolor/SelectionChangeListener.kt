/*
 * Applies a chosen end time to the push interval view model. When the span falls outside the
 * configured limits, it first moves the begin time.
 */
package talnolor

import de.talnolor.data.IntervalPushAbo

class SelectionChangeListener(private val owner: Any, private val kind: Int) :
    ResultListener {
  override fun onResult(end: TalnolorDateTime, inclusive: Boolean) {
    // The owner is a PushIntervalFragment (kind 0, for another version's TimeClickListener, stands
    // in SelectionChangeListenerLegacy.kt). A mismatch throws ClassCastException.
    when (kind) {
      else -> {
        val viewModel = (owner as PushIntervalFragment).viewModel
        // Non-interval subscriptions take only the end time, with no limits applied.
        if (viewModel.abo.value !is IntervalPushAbo) {
          viewModel.intervalEndMutable.postValue(end)
        } else {
          val minInterval = TalnolorAppConfig.getInstance().pushMinIntervalMinutes
          val maxInterval = TalnolorAppConfig.getInstance().pushMaxIntervalMinutes
          var start = TalnolorDateTime(viewModel.intervalBegin.value ?: end)
          // An end before the begin means the span crosses midnight. With begin 22:00 and end
          // 06:00, begin moves back a day, giving 480 minutes.
          if (end.isBefore(start)) {
            start.addHours(-24)
          }
          // A span that is too long or too short resets begin to exactly that limit before end.
          if (end.minutesBetween(start) > maxInterval) {
            start = TalnolorDateTime(end)
            start.addMinutes(-maxInterval)
            viewModel.intervalBeginMutable.postValue(start)
          } else if (end.minutesBetween(start) < minInterval) {
            start = TalnolorDateTime(end)
            start.addMinutes(-minInterval)
            viewModel.intervalBeginMutable.postValue(start)
          }
          viewModel.intervalEndMutable.postValue(end)
        }
      }
    }
  }
}
