package talnolor;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queue of runnables which are run in order on the calling thread.
 * Enqueued runnables run immediately if {@link #paused} is {@code true} or {@link #enabled} is
 * {@code false}; otherwise they stay in {@link #pending}.
 */
public final class TaskQueue {

    /**
     * Runnables waiting to be run.
     */
    public final Queue<Runnable> pending;

    public boolean enabled = true;

    public boolean paused;

    /**
     * Set while {@link #drain()} runs, so that it is not entered again.
     */
    public boolean draining;

    /**
     * Creates a new, empty queue.
     */
    public TaskQueue() {
        this.pending = new ArrayDeque<>();
    }

    /**
     * @return {@code true} when queued runnables may run now, {@code false} otherwise.
     */
    public final boolean canRun() {
        // The sense is inverted: runnables run while paused or disabled. A new queue, which is
        // enabled and not paused, holds them.
        return this.paused || !this.enabled;
    }

    /**
     * Runs the runnables stored in {@link #pending} as long as they may run.
     */
    public final void drain() {
        // A runnable that enqueues while running only adds to pending. The outer loop then runs
        // the new task in order.
        if (draining) {
            return;
        }

        try {
            draining = true;

            // Actually consume from 'pending'
            while (!pending.isEmpty() && canRun()) {
                Runnable poll = pending.poll();
                if (poll != null) {
                    poll.run();
                }
            }
        } finally {
            // Resetting in finally keeps a throwing runnable from blocking later drains. That
            // runnable has already been removed.
            draining = false;
        }
    }

    /**
     * Enqueues a provided runnable into this queue and runs what may run.
     *
     * @param   task
     *          the task as {@link Runnable}
     * @throws IllegalStateException
     *          If the runnable cannot be added to the queue.
     */
    public final void enqueue(Runnable task) {
        // A null task makes ArrayDeque.offer throw NullPointerException.
        if (!pending.offer(task)) {
            throw new IllegalStateException("cannot enqueue any more runnables".toString());
        }

        drain();
    }

}
