/*
 * Callback that receives a Journey and a Stop through onJourneyStop.
 */
package talnolor;

import de.talnolor.data.Journey;
import de.talnolor.data.Stop;

public interface JourneyStopCallback {

	public void onJourneyStop(Journey jour, Stop stop);

}
