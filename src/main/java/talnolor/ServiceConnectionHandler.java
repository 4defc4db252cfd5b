/*
 * Handles two message kinds for a ServiceSupervisor on a Handler, each carrying a ConnectionKey in
 * msg.obj. A "what" of 0 unbinds and drops a connection that has no callers left. A "what" of 1
 * reports a connection still in state 3 as timed out and passes a disconnect to it. Both paths run
 * while holding the supervisor's connection map as lock.
 */
package talnolor;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

/**
 * Handler for messages regarding ServiceConnection.
 */
public final class ServiceConnectionHandler implements Handler.Callback {
    public final ServiceSupervisor supervisor;

    public ServiceConnectionHandler(ServiceSupervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Any other "what" returns false, which lets the Handler's own handleMessage take the
        // message.
        int i = msg.what;
        if (i == 0) {
            synchronized (supervisor.connections) {
                ConnectionKey key = (ConnectionKey) msg.obj;
                SupervisedConnection connection = supervisor.connections.get(key);
                // A connection that has regained a caller since the message was posted stays bound
                // and stays in the map.
                if (connection != null && connection.callers.isEmpty()) {
                    if (connection.isBound) {
                        // Cancels any pending timeout message for this key before unbinding, so no
                        // timeout fires for a connection that is gone.
                        connection.supervisor.handler.removeMessages(1, connection.key);
                        connection.supervisor.connectionTracker.unbindService(connection.supervisor.context, connection);
                        connection.isBound = false;
                        connection.state = 2;
                    }
                    supervisor.connections.remove(key);
                }
            }
            return true;
        } else if (i != 1) {
            return false;
        } else {
            synchronized (supervisor.connections) {
                ConnectionKey key = (ConnectionKey) msg.obj;
                SupervisedConnection connection = supervisor.connections.get(key);
                if (connection != null && connection.state == 3) {
                    String keyText = String.valueOf(key);
                    // 47 is the length of the fixed prefix, so the builder fits the message
                    // without growing.
                    StringBuilder sb = new StringBuilder(keyText.length() + 47);
                    sb.append("Timeout waiting for ServiceConnection callback ");
                    sb.append(keyText);
                    // The exception is never thrown; it only gives the log entry a stack trace.
                    Exception exc = new Exception();
                    Log.e("GmsClientSupervisor", sb.toString(), exc);
                    ComponentName componentName = connection.componentName;
                    if (componentName == null) {
                        Objects.requireNonNull(key);
                        componentName = null;
                    }
                    // Without a component name, one is built from the key's package name with
                    // class "unknown". A null package name throws.
                    if (componentName == null) {
                        String str = key.packageName;
                        Objects.requireNonNull(str, "null reference");
                        componentName = new ComponentName(str, "unknown");
                    }
                    connection.onServiceDisconnected(componentName);
                }
            }
            return true;
        }
    }
}
