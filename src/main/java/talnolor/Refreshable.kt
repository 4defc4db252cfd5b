package talnolor

/**
 * Something whose shown content can be brought up to date on request.
 */
interface Refreshable {
    fun refresh()
}
