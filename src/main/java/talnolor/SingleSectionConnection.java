/*
 * Presents one section as a whole connection. Stops, distance, duration and change rating are read
 * from the section on each call. The other getters return fixed values: null, 0, false, or a fixed
 * enum constant.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;

/**
 * A connection made of one section only (e.g. the walk of a quick walk flyout): its stops,
 * duration and distance are those of the section. It has no date, tariff, checksums or
 * subscription of its own.
 */
public class SingleSectionConnection extends BaseConnection implements Connection {

	/**
	 * Must not be null, because the delegating getters call it without a check.
	 */
	private final ConnectionSection section;

	public SingleSectionConnection(ConnectionSection section) {
		this.section = section;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public int getSectionCount() {
		// One section only, which is why getSection can ignore its index.
		return 1;
	}

	@Override
	public ConnectionSection getSection(int index) {
		// The index is not checked, so any index, even 3 or -1, returns the same section; a loop
		// from 0 to getSectionCount visits it once.
		return section;
	}

	@Override
	public Stop getDepartureStop() {
		return section.getDepartureStop();
	}

	@Override
	public Stop getArrivalStop() {
		return section.getArrivalStop();
	}

	@Override
	public TalnolorDateTime getDate() {
		return null;
	}

	@Override
	public String getChecksum() {
		return null;
	}

	@Override
	public int getDistance() {
		return section.getDistance();
	}

	@Override
	public int getHint() {
		return 0;
	}

	@Override
	public int getChangeCount() {
		// Always zero, while getChangeRating below still comes from the section.
		return 0;
	}

	@Override
	public int getDuration() {
		return section.getDuration();
	}

	@Override
	public String getChecksumAnyDay() {
		return null;
	}

	@Override
	public int getUseableTime() {
		return 0;
	}

	@Override
	public TalnolorDataTypes.ConnectionErrorType getErrorType() {
		return null;
	}

	@Override
	public String getReconstructionKey() {
		return null;
	}

	@Override
	public boolean isSotAllowed() {
		return false;
	}

	@Override
	public TalnolorDataTypes.ConnectionGisType getGisType() {
		return null;
	}

	@Override
	public boolean getHasImpactAttributeAvailable() {
		return false;
	}

	@Override
	public PriceInfo getPriceInfo() {
		return null;
	}

	@Override
	public ServiceDays getOperationDays() {
		return null;
	}

	@Override
	public TalnolorDataTypes.ProblemState getProblemState() {
		return null;
	}

	@Override
	public TalnolorDataTypes.ReservationState getReservationState() {
		// These state getters return fixed constants instead of null, so callers that switch on
		// them always get a value.
		return TalnolorDataTypes.ReservationState.UNKNOWN;
	}

	@Override
	public TalnolorDataTypes.SubscriptionState getSubscriptionState() {
		return TalnolorDataTypes.SubscriptionState.NO;
	}

	@Override
	public TalnolorDataTypes.SubscriptionState getConnectionSubscriptionState() {
		return TalnolorDataTypes.SubscriptionState.NO;
	}

	@Override
	public boolean isShowArsLink() {
		return false;
	}

	@Override
	public EcoInfo getEcoInfo() {
		return null;
	}

	@Override
	public TalnolorDataTypes.Alternatives getAlternatives() {
		return null;
	}

	@Override
	public int getBadElementIndex() {
		return 0;
	}

	/**
	 * A single section has no tariff; the given one is not kept.
	 */
	@Override
	public void setTariff(TariffData tariffData) {
	}

	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		// Delegated to the section, unlike the change count, which stays fixed at 0.
		return section.getChangeRating();
	}

	@Override
	public TariffData getTariff() {
		// Always null, because setTariff discards its argument; calling setTariff and then
		// getTariff still yields null.
		return null;
	}
}
