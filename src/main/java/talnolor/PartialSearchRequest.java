package talnolor;

import de.talnolor.hci.model.HCIServiceRequest_PartialSearch;

/**
 * No members of its own; it only joins the HCI partial search with the request extension, as
 * {@link TripSearchRequest} does for the trip search.
 */
public class PartialSearchRequest extends HCIServiceRequest_PartialSearch implements HciRequestExtension
{
}
