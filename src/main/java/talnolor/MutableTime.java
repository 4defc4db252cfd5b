/*
 * A cloneable time point whose millis and chronology change in place; changeZone keeps the local
 * wall-clock time, so the millis shift.
 */
package talnolor;

public class MutableTime extends BaseTimePoint implements Cloneable {
	private static final long serialVersionUID = 2852608688135209575L;

	public MutableTime(long millis, DateTimeZone dateTimeZone) {
		super(millis, dateTimeZone);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError("Clone error");
		}
	}

	public void changeZone(DateTimeZone dateTimeZone) {
		// Both zones are normalized first so the identity check compares like with like; an equal
		// zone leaves everything unchanged.
		DateTimeZone newZone = DateTimeUtils2.getZone(dateTimeZone);
		DateTimeZone currentZone = DateTimeUtils2.getZone(getZone());
		if (newZone != currentZone) {
			long newMillis = currentZone.getMillisKeepLocal(newZone, this.millis);
			Chronology chronology = this.chronology;
			this.chronology = DateTimeUtils2.getChronology(chronology.withZone(newZone));
			this.millis = newMillis;
		}
	}
}
