/*
 * Immutable snapshot of navigation progress, as published by NavigationProgressLiveData: whether
 * the route is ready, the current section and the current stop, compared by value.
 */
package talnolor;

public final class NavigationProgress {
    public final boolean started;
    public final int currentSection;
    public final int currentStop;

    public NavigationProgress(boolean started, int currentModule, int currentStop) {
        this.started = started;
        this.currentSection = currentModule;
        this.currentStop = currentStop;
    }

    @Override
    public boolean equals(Object other) {
        // Two snapshots are equal only when all three fields match.
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationProgress)) {
            return false;
        }
        NavigationProgress o = (NavigationProgress) other;
        if (started != o.started) {
            return false;
        } else if (currentSection != o.currentSection) {
            return false;
        } else if (currentStop != o.currentStop) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, (true, 2, 3) hashes to (1·31 + 2)·31 + 3 = 1026.
        int result = started ? 1 : 0;
        result = 31 * result + currentSection;
        result = 31 * result + currentStop;
        return result;
    }

    @Override
    public String toString() {
        return "NavigationProgress(started=" + started + ", currentSection=" + currentSection + ", currentStop=" + currentStop + ')';
    }
}
