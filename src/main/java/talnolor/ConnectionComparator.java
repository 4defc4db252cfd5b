/*
 * Orders Connection objects for sorting, always placing the connection whose id is MASTERCON-0
 * first. Every other pair is compared according to sortType: by departure and arrival times, by
 * duration, or by comfort rating. Any tie under duration or comfort, and any unhandled sort type,
 * falls back to the time comparison. In that comparison, timeFirst decides whether departure or
 * arrival is compared first.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;

import java.util.Comparator;

/**
 * Compare two connections.
 * The comparison is based on the connection attribute depending of selected sort type.
 *
 */
public class ConnectionComparator implements Comparator
{
    public final TalnolorDataTypes.ConnectionSortType sortType;
    public final boolean timeFirst;

    public ConnectionComparator(TalnolorDataTypes.ConnectionSortType sortType, boolean timeFirst)
    {
        this.sortType = sortType;
        this.timeFirst = timeFirst;
    }

    /**
     * Each side is its date combined through withTime with its departure time, and the two results
     * are compared.
     */
    public final int compareDeparture(Connection c1, Connection c2)
    {
        //compare departure time
        return c1.getDate().withTime(c1.getDeparture().getDepartureTime()).compareTo(c2.getDate().withTime(c2.getDeparture().getDepartureTime()));
    }

    /**
     * With timeFirst, departure decides and arrival breaks ties; without it, arrival decides and
     * departure breaks ties. Example with timeFirst false: two connections arriving together are
     * ordered by the earlier departure.
     */
    public final int compareByTime(Connection c1, Connection c2)
    {
        int result = 0;

        //time sort: first dep. then arr.
        if (timeFirst)
        {
            result = compareDeparture(c1, c2);
        }

        //compare arrival time
        if (result == 0)
        {
            result = c1.getDate().withTime(c1.getArrival().getArrivalTime()).compareTo(c2.getDate().withTime(c2.getArrival().getArrivalTime()));
        }

        //then  arr. and dep.
        if (!timeFirst && result == 0)
        {
            result = compareDeparture(c1, c2);
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        int result = 0;

        // Casts without checks, so any element that is not a Connection throws ClassCastException.
        var c1 = (Connection) o1;
        var c2 = (Connection) o2;

        var id1 = c1.getId();
        var id2 = c2.getId();

        // The literal is the receiver of equals, so a null id is compared as an ordinary
        // connection.
        if ("MASTERCON-0".equals(id1))
        {
            result = "MASTERCON-0".equals(id2) ? 0 : -1;
        }
        else if ("MASTERCON-0".equals(id2))
        {
            result = 1;
        }
        else
        {
            switch (sortType)
            {
                case TIME_AUTO:
                    result = compareByTime(c1, c2);
                    break;
                case DURATION:
                    // Int differences, so a shorter duration or a lower comfort rating sorts
                    // first.
                    result = c1.getDuration() - c2.getDuration();
                    break;
                case COMFORT:
                    result = c1.getComfortRating() - c2.getComfortRating();
                    break;
                default:
                    break;
            }

            // fall back to time comparison if still equal
            if (result == 0 && sortType != TalnolorDataTypes.ConnectionSortType.TIME_AUTO)
            {
                result = compareByTime(c1, c2);
            }
        }

        return result;
    }
}
