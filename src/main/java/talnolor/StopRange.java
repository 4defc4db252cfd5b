package talnolor;

import java.io.Serializable;

/**
 * Restricts a property to the stops from start to end (indices into the stop sequence), and
 * optionally to operation days.
 */
public class StopRange implements OperationInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private final int start;
    private final int end;
    private final ServiceDays operationDays;

    public StopRange(int start, int end, ServiceDays operationDays) {
        this.start = start;
        this.end = end;
        this.operationDays = operationDays;
    }

    @Override
    public ServiceDays getOperationDays() {
        return operationDays;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StopRange)) return false;
        StopRange other = (StopRange) o;
        return start == other.start && end == other.end
                && java.util.Objects.equals(operationDays, other.operationDays);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(start, end, operationDays);
    }
}
