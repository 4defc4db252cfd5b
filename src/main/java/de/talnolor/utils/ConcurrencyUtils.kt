package de.talnolor.utils

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ConcurrencyUtils {
    /**
     * Unbounded pool: threads are created on demand and idle ones are reused.
     */
    private val backgroundExecutor: Executor = Executors.newCachedThreadPool()
    /**
     * With a core size of 0 the single thread ends after 60 idle seconds.
     */
    private val serialBackgroundExecutor = ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, LinkedBlockingQueue())

    @JvmStatic
    fun runOnBackgroundThread(runnable: Runnable?) {
        backgroundExecutor.execute(runnable)
    }

    /**
     * The difference to [runOnBackgroundThread] is that only one task at a time will be
     * executed from the point when the first task was supplied until idle for at least 60 seconds.
     */
    @JvmStatic
    fun runOnSerialBackgroundThread(runnable: Runnable?) {
        (serialBackgroundExecutor as Executor).execute(runnable)
    }
}
