/*
 * Wraps a ConnectionSearchListener so that cancel, error, connections-changed and connection-found
 * callbacks are written to outerState.events under this recorder's key. Every callback is passed
 * to delegate only while outerState.isRecording is true. Progress, completion and state changes
 * are forwarded under that same check but never stored, so the stored entry for a key always comes
 * from one of the four recorded kinds.
 */
package talnolor

import talnolor.ConnectionSearchListener.SearchState
import talnolor.SearchRecordings.RecordedEvent
import talnolor.SearchRecordings.RecordedEventType

class ConnectionSearchRecorder(
    private val outerState: SearchRecordings,
    private val key: ConnectionRequestParams,
    private val delegate: ConnectionSearchListener
) : ConnectionSearchListener {

    override fun onCancel() {
        // The event is stored before the isRecording check, so it is kept even while forwarding is
        // off. Each write uses the same key, so a later event takes the place of an earlier one.
        outerState.events[key] = RecordedEvent(RecordedEventType.OnCancel, emptyArray<Any>())
        if (outerState.isRecording) {
            delegate.onCancel()
        }
    }

    override fun onError(error: LoadError) {
        outerState.events[key] = RecordedEvent(RecordedEventType.OnError, arrayOf(error))
        if (outerState.isRecording) {
            delegate.onError(error)
        }
    }

    /**
     * Progress is not recorded, so a stored OnConnectionsChanged entry keeps its own state
     * argument rather than the latest progress.
     */
    override fun onProgress(state: SearchState) {
        if (outerState.isRecording) {
            delegate.onProgress(state)
        }
    }

    override fun onConnectionsChanged(state: SearchState, connectionList: ConnectionList) {
        outerState.events[key] = RecordedEvent(RecordedEventType.OnConnectionsChanged, arrayOf(state, connectionList))
        if (outerState.isRecording) {
            delegate.onConnectionsChanged(state, connectionList)
        }
    }

    override fun onConnectionFound(connection: Connection, part: ConnectionList) {
        outerState.events[key] = RecordedEvent(RecordedEventType.OnConnectionFound, arrayOf(connection, part))
        if (outerState.isRecording) {
            delegate.onConnectionFound(connection, part)
        }
    }

    override fun onComplete() {
        if (outerState.isRecording) {
            delegate.onComplete()
        }
    }

    override fun onStateChanged(state: SearchState) {
        if (outerState.isRecording) {
            delegate.onStateChanged(state)
        }
    }
}
