package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Connections from a running journey. */
public class HCIServiceResult_SearchOnTrip extends HCIServiceResult_GenericTripSearch {
}
