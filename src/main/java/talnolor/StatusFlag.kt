package talnolor

/**
 * Something enabled while a count is above zero (ChangeDispatcher kind 17).
 */
interface StatusFlag {
    var enabled: Boolean
}
