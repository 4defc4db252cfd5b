package talnolor;

/**
 * The days a journey or connection operates: a period, one bit per day of it, and a text.
 */
public interface ServiceDays {

    TalnolorDateTime getFrom();

    TalnolorDateTime getTo();

    /**
     * One character per day from getFrom(), '1' where it operates.
     */
    String getBits();

    String getDescription();
}
