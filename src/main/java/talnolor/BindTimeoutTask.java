/*
 * Runnable that fails a service connection with a binding-timeout message if the connection is
 * still in state 1 when it runs.
 */
package talnolor;

public final class BindTimeoutTask
        implements Runnable {

    public final ServiceConnectionClient service;

    public BindTimeoutTask(ServiceConnectionClient service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ServiceConnectionClient service = this.service;
        // Locking on the connection keeps the state check and the failure together against any
        // other code that holds the same lock.
        synchronized (service) {
            if (service.state == 1) {
                service.fail(1, "Timed out while binding");
            }
        }
    }
}
