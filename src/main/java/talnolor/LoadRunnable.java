package talnolor;

import de.talnolor.utils.HafaslibUtils;

/**
 * Runs a load off the UI thread; [kind] 0 loads the data of all sections of a navigator's route
 * (BaseNavigator.startLoading) and reports to the navigator's DataLoadCallback.
 */
public class LoadRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public LoadRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            BaseNavigator navigator = (BaseNavigator) target;
            Connection route = navigator.routeData;
            // Without a route there is nothing to load: the loader completes at once.
            new ParallelLoader(navigator.context,
                    route != null ? HafaslibUtils.sections(route) : null,
                    navigator.new DataLoadCallback(route)).run();
        }
    }
}
