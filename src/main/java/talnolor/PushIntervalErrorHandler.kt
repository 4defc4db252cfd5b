package talnolor

/**
 * Shows the error of a push request made by the interval push screen [fragment]: its progress
 * dialog closes and the error is shown (TaskRunnable kind 13).
 */
open class PushIntervalErrorHandler(val fragment: PushIntervalFragment)
