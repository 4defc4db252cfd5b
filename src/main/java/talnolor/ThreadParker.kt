/*
 * Parks and unparks threads through LockSupport; parkNanos rejects negative durations with
 * IllegalArgumentException before parking.
 */
package talnolor

import java.util.concurrent.locks.LockSupport

public object ThreadParker : Parker<Thread> {
    public override fun parkNanos(nanos: Long) {
        require(nanos >= 0)
        LockSupport.parkNanos(nanos)
    }

    public override fun unpark(token: Thread) {
        LockSupport.unpark(token)
    }
}
