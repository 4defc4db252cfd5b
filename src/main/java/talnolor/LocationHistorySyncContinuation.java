/*
 * Holds the state of LocationHistorySyncTask.updateHistory between suspensions: two spilled
 * locals, the last result and a label.
 */
package talnolor;

@ContinuationDebugInfo(c = "de.talnolor.app.startup.tasks.LocationHistorySyncTask", f = "LocationHistorySyncTask.kt", l = {124}, m = "updateHistory")
public final class LocationHistorySyncContinuation extends ContinuationBase {
    public Object spilledFirst;
    public Object spilledSecond;
    public Object result;
    public final LocationHistorySyncTask task;
    public int label;

    public LocationHistorySyncContinuation(LocationHistorySyncTask locationHistorySyncTask, CoroutineContinuation<? super LocationHistorySyncContinuation> coroutineContinuation) {
        super((CoroutineContinuation) coroutineContinuation);
        this.task = locationHistorySyncTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed result, sets the top bit of label, and then calls updateHistory again
        // with this same continuation object.
        return LocationHistorySyncTask.updateHistory(this.task, null, this);
    }
}
