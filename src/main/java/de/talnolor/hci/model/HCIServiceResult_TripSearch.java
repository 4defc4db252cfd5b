package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Connections between two locations. */
public class HCIServiceResult_TripSearch extends HCIServiceResult_GenericTripSearch {
}
