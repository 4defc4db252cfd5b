/*
 * Immutable JourneyHandle whose getters return the constructor arguments; the two-argument
 * constructor leaves the reference stop and date null.
 */
package talnolor;

import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Stop;

/**
 * Journey handle with its source, data and an optional reference stop and date.
 */
public class JourneyHandleImpl extends JourneyHandle {

    public final JourneyHandle.Source source;

    public final String data;

    public final TalnolorDateTime referenceDate;

    public final Stop referenceStop;

    /**
     * Callers of getReferenceStop and getReferenceDate must handle null for handles built this
     * way.
     */
    public JourneyHandleImpl(JourneyHandle.Source source, String data) {
        this.source = source;
        this.data = data;
        this.referenceStop = null;
        this.referenceDate = null;
    }

    /**
     * Stores the arguments as given; none of them is checked for null.
     */
    public JourneyHandleImpl(JourneyHandle.Source source, String data, Stop referenceStop,
                             TalnolorDateTime referenceDate) {
        this.source = source;
        this.data = data;
        this.referenceStop = referenceStop;
        this.referenceDate = referenceDate;
    }

    @Override
    public JourneyHandle.Source getSource() {
        return source;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public TalnolorDateTime getReferenceDate() {
        return referenceDate;
    }

    @Override
    public Stop getReferenceStop() {
        return referenceStop;
    }

}
