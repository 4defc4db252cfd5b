package talnolor;

import java.io.Serializable;

/**
 * Operation days as given: the period, one character per day of it ('1' where it operates) and
 * the text describing them.
 */
public class OperationDaysRange implements ServiceDays, Serializable {

    private static final long serialVersionUID = 1L;

    private final TalnolorDateTime from;
    private final TalnolorDateTime to;
    private final String bits;
    private final String description;

    public OperationDaysRange(TalnolorDateTime from, TalnolorDateTime to, String bits, String description) {
        this.from = from;
        this.to = to;
        this.bits = bits;
        this.description = description;
    }

    @Override
    public TalnolorDateTime getFrom() {
        return from;
    }

    @Override
    public TalnolorDateTime getTo() {
        return to;
    }

    @Override
    public String getBits() {
        return bits;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
