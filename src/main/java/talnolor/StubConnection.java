/*
 * Answers every Connection query with fixed results and has no fields of its own. Each getter
 * returns a constant, null, a shared StubValues object or a newly built object, and setTariff
 * discards its argument. Values that depend on each other agree: getSectionCount reports 2 and
 * getSection switches between two sections.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;

import java.util.ArrayList;

public class StubConnection extends BaseConnection implements Connection {

	@Override
	public String getId() {
		return null;
	}

	@Override
	public ConnectionSection getSection(int typeDep) {

		// Only index 0 gives the first section; every other index, including negative or
		// out-of-range ones, gives the second.
		if (typeDep == 0) {
			return StubValues.firstLocation;
		} else {
			return StubValues.secondLocation;
		}
	}

	@Override
	public Stop getDepartureStop() {
		// Departure and arrival both return the same shared StubValues.stop.
		return StubValues.stop;
	}

	@Override
	public Stop getArrivalStop() {
		return StubValues.stop;
	}

	@Override
	public int getSectionCount() {
		return 2;
	}

	@Override
	public TalnolorDateTime getDate() {
		// Each call returns a new TalnolorDateTime, so two calls give distinct objects.
		return new TalnolorDateTime();
	}

	@Override
	public String getChecksum() {
		return null;
	}

	@Override
	public int getDistance() {
		return 0;
	}

	@Override
	public int getHint() {
		return 0;
	}

	@Override
	public int getChangeCount() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 1123;
	}

	@Override
	public String getChecksumAnyDay() {
		return null;
	}

	@Override
	public int getUseableTime() {
		return 555;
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
		// Reservation and subscription states return fixed enum values rather than null, unlike
		// the null-returning getters above.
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
		// Each call builds a new EcoInfoImpl from 3 and 123.45, so two calls never return the same
		// object.
		return new EcoInfoImpl(3, 123.45);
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
	 * The argument is ignored, so getTariff keeps returning its own newly built value.
	 */
	@Override
	public void setTariff(TariffData tariffData) {

	}

	@Override
	public TalnolorDataTypes.ChangeRating getChangeRating() {
		return null;
	}

	@Override
	public TariffData getTariff() {
		// Builds a new TariffData on each call, with a TariffPrice of 10000 in "EUR", -1 as the
		// last price argument, three new empty ArrayLists and null for the other arguments.
		return new TariffData(new ArrayList<>(), new TariffPrice(10000, null, "EUR", null, -1), null, null, null, null, null, new ArrayList<>(), new ArrayList<>(), null, null, null, null);
	}
}
