package talnolor

/**
 * A push subscription whose trip can be shown in detail (a connection or a journey), so its message
 * list offers a details button.
 */
interface PushAboWithDetails
