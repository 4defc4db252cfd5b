package talnolor

/**
 * The files of this package name the store and scheduler of connection alerts under this name too.
 */
typealias ReminderStore = RemindersStorage
