package talnolor;

/**
 * Runnable that carries a time value and a completion context.
 */
public abstract class DelayedTask implements Runnable {
    /**
     * Both fields are public and mutable, so they can be changed after construction.
     */
    public long delayMillis;
    public Completion dispatcher;

    /**
     * Creates a DelayedTask.
     *
     * @param delayMillis The time value of the task.
     * @param dispatcher  The completion context of the task.
     */
    public DelayedTask(long delayMillis, Completion dispatcher) {
        this.delayMillis = delayMillis;
        this.dispatcher = dispatcher;
    }

    /**
     * Creates a DelayedTask with a zero time value and the default completion context.
     */
    public DelayedTask() {
        this(0, TaskDefaults.DEFAULT_COMPLETION);
    }
}
