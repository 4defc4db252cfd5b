package talnolor

/**
 * The login task (MultiTaskRunnable3, kind 2) under the name the login button's handler uses.
 */
typealias LoginRunnable = MultiTaskRunnable3
