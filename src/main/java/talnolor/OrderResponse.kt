package talnolor

/**
 * The order response of the sales platform, as [Order] wraps it.
 */
typealias OrderResponse = OrderResponseDto
