package de.talnolor.utils.concurrency

/** How a dialog shown by [alert] was closed. */
enum class DialogResult {
    POSITIVE,
    NEUTRAL,
    NEGATIVE,
    CANCELLED
}
