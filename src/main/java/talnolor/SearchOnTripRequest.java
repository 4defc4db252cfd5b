package talnolor;

import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;

/**
 * No members of its own; it only joins the HCI search on trip with the two extension interfaces,
 * as {@link TripSearchRequest} does for the trip search.
 */
public class SearchOnTripRequest extends HCIServiceRequest_SearchOnTrip implements HciRequestExtension, TripSearchExtension
{
}
