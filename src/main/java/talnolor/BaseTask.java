package talnolor;

import java.lang.ref.WeakReference;

/**
 * Base implementation of a {@link StartupTask} that runs as a {@link Runnable}.
 * <p>
 * A task implementer overrides {@link #run()} and calls {@link #submit(BaseTask...)} with all tasks
 * that should wait for this task.
 * </p>
 */
public abstract class BaseTask extends StartupTask implements Runnable {

    /**
     * Flag to prevent repeated submit calls.
     */
    public boolean scheduled;

    /**
     * Weak reference to the activity the task runs for.
     */
    public WeakReference<DialogActivityRef> activityRef;

    /**
     * Scheduler that receives the dependent tasks.
     */
    public TaskScheduler scheduler;

    public BaseTask(StartupTaskType type, TaskScheduler scheduler) {
        super(type);
        this.scheduler = scheduler;
    }

    /**
     * @return the referenced activity or {@code null}
     */
    public DialogActivityRef getActivity() {
        // Returns null once the activity has been garbage collected.
        return this.activityRef.get();
    }

    /**
     * This task is done and it's allowed to schedule dependent tasks.
     * Tasks should be submitted only once.
     * @param tasks to be scheduled
     */
    public synchronized void submit(BaseTask... tasks) {
        // isInterrupted() leaves the interrupt flag set. An interrupted thread schedules nothing.
        if (!Thread.currentThread().isInterrupted()) {
            TaskScheduler scheduler = this.scheduler;
            // Nothing is scheduled when there is no scheduler or on a second call. Only the first
            // call passes tasks on.
            if (scheduler != null && !scheduled) {
                scheduled = true;
                scheduler.schedule(tasks);
                return;
            }
        }
        if (scheduled) {
            // repeated submit: the throwable is created but not thrown
            new Throwable();
        }
    }

    /**
     * This task is done and schedules no dependent tasks; the same as {@code submit()}.
     */
    public void finish() {
        submit();
    }

    /**
     * The same as {@link #finish()}.
     */
    public void complete() {
        submit();
    }

}
