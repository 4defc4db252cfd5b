package talnolor;

import de.talnolor.data.Stop;

/**
 * A part of a route: where it departs, where it arrives and how long it is (in metres).
 */
public interface RouteItem {

    Stop getDepartureStop();

    Stop getArrivalStop();

    int getDistance();
}
