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

    ServiceDays getOperationDays();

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

    /** The CO2 figures of this connection; the same data as {@link #getEcoInfo()}. */
    default EcoInfo getCo2Info() {
        return getEcoInfo();
    }

    /** Minutes of the short duration shown in the travel info; negative when there is none. */
    default int getShortDuration() {
        return -1;
    }

    default boolean isShowArsLink() {
        return false;
    }

    /** Subscription state of the connection itself (an interval subscription is {@link #getSubscriptionState()}). */
    default TalnolorDataTypes.SubscriptionState getConnectionSubscriptionState() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    /** Whether a tariff was set on this connection, even a null one. */
    default boolean isTariffSet() {
        return getTariff() != null;
    }

    default int getTransferCount() {
        return getChangeCount();
    }

    default boolean isAvailableOffline() {
        return false;
    }

    /** Search-on-trip info of the connection; null when it has none. */
    default PriceInfo getPriceInfo() {
        return null;
    }

    /** The departure stop under the name subscriptions use. */
    default Stop getDeparture() {
        return getDepartureStop();
    }

    /** The arrival stop under the names subscriptions use. */
    default Stop getArrival() {
        return getArrivalStop();
    }

    default Stop getDestination() {
        return getArrivalStop();
    }
}
