package talnolor;

import android.os.Build;

import androidx.work.Configuration;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.List;

public class WorkSchedulers {

  public static final String TAG = WorkLogger.tagWithPrefix("Schedulers");

  /**
   * Schedules eligible work on the given schedulers.
   *
   * @param configuration The {@link androidx.work.Configuration}
   * @param workDatabase  The {@link WorkDatabase}
   * @param schedulers    The Schedulers to assign work to
   */
  public static void scheduleEligibleWork(Configuration configuration,
      WorkDatabase workDatabase,
      List<WorkScheduler> schedulers) {

    // With no schedulers the method returns before touching the database.
    if (schedulers == null || schedulers.size() == 0) {
      return;
    }

    WorkSpecDao dao = workDatabase.workSpecDao();
    List<WorkSpec> eligibleWorkSpecs;
    List<WorkSpec> allEligibleWorkSpecs;

    // a() and j() run before the try. k() in the finally runs even when a query or mark throws,
    // and o() is reached only when all of them succeed.
    workDatabase.a();
    workDatabase.j();
    try {
      // Enqueued workSpecs when scheduling limits are applicable.
      int maxLimit = Build.VERSION.SDK_INT == 23 ? configuration.h / 2 : configuration.h;
      eligibleWorkSpecs = dao.getEligibleWorkForScheduling(maxLimit);

      // Enqueued workSpecs when scheduling limits are _not_ applicable
      allEligibleWorkSpecs = dao.getAllEligibleWorkSpecsForScheduling(200);
      // Only the capped list is marked as scheduled, and every spec gets the same timestamp.
      if (eligibleWorkSpecs.size() > 0) {
        long now = System.currentTimeMillis();

        // Mark all the WorkSpecs as scheduled.
        for (WorkSpec workSpec : eligibleWorkSpecs) {
          dao.markWorkSpecScheduled(workSpec.id, now);
        }
      }
      workDatabase.o();
    } finally {
      workDatabase.k();
    }

    // Dispatch runs after the finally, outside the database calls.
    if (eligibleWorkSpecs.size() > 0) {

      // Delegate to the underlying schedulers.
      WorkSpec[] eligibleWorkSpecsArray =
          eligibleWorkSpecs.toArray(new WorkSpec[eligibleWorkSpecs.size()]);

      for (WorkScheduler scheduler : schedulers) {
        // Each scheduler receives exactly one list: limited ones get the capped list, the others
        // get up to 200 specs from the second query.
        if (scheduler.hasLimitedSchedulingSlots()) {
          scheduler.schedule(eligibleWorkSpecsArray);
        }
      }
    }

    if (allEligibleWorkSpecs.size() > 0) {

      // Delegate to the underlying schedulers.
      WorkSpec[] enqueuedWorkSpecsArray =
          allEligibleWorkSpecs.toArray(new WorkSpec[allEligibleWorkSpecs.size()]);

      for (WorkScheduler scheduler : schedulers) {
        if (!scheduler.hasLimitedSchedulingSlots()) {
          scheduler.schedule(enqueuedWorkSpecsArray);
        }
      }
    }
  }
}
