/*
 * Extends HCIServiceRequest_TripSearch with two interfaces and adds no members.
 */
package talnolor;

import de.talnolor.hci.model.HCIServiceRequest_TripSearch;

public class TripSearchRequest extends HCIServiceRequest_TripSearch implements HciRequestExtension, TripSearchExtension
{
}
