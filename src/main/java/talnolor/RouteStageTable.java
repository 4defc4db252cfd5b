/*
 * Wraps an array of RouteStages together with a 16-slot array of TypedStage entries, each pairing
 * a stage with a class. It can also produce a new table with one stage removed.
 */
package talnolor;

public class RouteStageTable {
    public TypedStage[] cache;
    public final RouteStage[] stages;

    public RouteStageTable(RouteStage[] stages) {
        this.stages = stages;
        cache = new TypedStage[16];
    }

    public static class TypedStage {
        public final Class<?> type;
        public final RouteStage stage;

        public TypedStage(Class<?> type, RouteStage stage) {
            this.type = type;
            this.stage = stage;
        }
    }

    /**
     * Copies every stage except the one at index and keeps their order, so stages [A, B, C] with
     * index 1 give [A, C]; the new table gets a fresh cache of its own.
     */
    public RouteStageTable withoutStage(int index, RouteStage[] newRouteStages) {
        if (index >= stages.length) {
            throw new IndexOutOfBoundsException();
        }

        RouteStage[] newStages = new RouteStage[stages.length - 1];
        int j = 0;

        for (int i = 0; i < stages.length; i++) {
            if (i != index) {
                newStages[j] = stages[i];
                j++;
            }
        }

        return new RouteStageTable(newStages);
    }
}
