/*
 * Constraint watcher backed by the shared tracker registry's status tracker; it applies to work
 * specs whose constraints flag d is set.
 */
package talnolor;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

public class WorkSpecFilter extends ConstraintWatcher {

    public WorkSpecFilter(Context context, WorkExecutor taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).statusTracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.d;
    }

    @Override
    public boolean isConstrained(Object state) {
        // state must be a non-null Boolean, and false reads as constrained.
        return !((Boolean) state);
    }
}
