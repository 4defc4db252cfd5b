package talnolor;

import de.talnolor.data.Stop;
import de.talnolor.data.TalnolorDataTypes;

/**
 * A connection from a trip search: its sections between the departure and arrival stop, with
 * the figures, states and keys the app shows, stores and subscribes to.
 */
public interface Connection extends InfoHeaderItem {

    /**
     * Null when the source gives no id.
     */
    String getId();

    int getSectionCount();

    ConnectionSection getSection(int index);

    /**
     * The day the connection's stop times refer to.
     */
    TalnolorDateTime getDate();

    Stop getDepartureStop();

    Stop getArrivalStop();

    int getDuration();

    int getDistance();

    int getChangeCount();

    default int getTrainChangeCount() {
        return getChangeCount();
    }

    /**
     * Time usable at the destination.
     */
    int getUseableTime();

    /**
     * Key to search this connection again.
     */
    String getReconstructionKey();

    String getChecksum();

    /**
     * Checksum that ignores the day, to find the connection on another day.
     */
    String getChecksumAnyDay();

    OperationDays2 getOperationDays();

    TariffData getTariff();

    void setTariff(TariffData tariff);

    EcoInfo getEcoInfo();

    TalnolorDataTypes.ConnectionGisType getGisType();

    TalnolorDataTypes.Alternatives getAlternatives();

    TalnolorDataTypes.ProblemState getProblemState();

    TalnolorDataTypes.ChangeRating getChangeRating();

    TalnolorDataTypes.ReservationState getReservationState();

    TalnolorDataTypes.SubscriptionState getSubscriptionState();

    TalnolorDataTypes.ConnectionErrorType getErrorType();

    boolean isSotAllowed();

    /**
     * Index of the section or element that makes the connection infeasible, or -1.
     */
    int getBadElementIndex();

    int getHint();

    boolean getHasImpactAttributeAvailable();
}
