/*
 * Sends a close frame with the given reason, a normal closure with empty text by default, then
 * flushes; any throwable from either step is swallowed.
 */
package talnolor

import io.ktor.http.cio.websocket.CloseReason
import io.ktor.http.cio.websocket.Frame
import io.ktor.http.cio.websocket.WebSocketSession

public suspend fun WebSocketSession.close(reason: CloseReason = CloseReason(CloseReason.Codes.NORMAL, "")) {
    try {
        send(Frame.Close(reason))
        flush()
    } catch (ignore: Throwable) {
    }
}
