/*
 * Runnable that logs a WorkSpec's id and hands the WorkSpec to the tracker's greedy scheduler when
 * run.
 */
package talnolor;

import androidx.work.impl.model.WorkSpec;

public class ScheduleWorkRunnable implements Runnable {

    public final DelayedWorkTracker scheduler;
    public final WorkSpec workSpec;

    public ScheduleWorkRunnable(DelayedWorkTracker scheduler, WorkSpec workSpec) {
        this.scheduler = scheduler;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.get().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", workSpec.id));
        scheduler.greedyScheduler.schedule(workSpec);
    }
}
