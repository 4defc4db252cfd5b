package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Replacement connections. */
public class HCIServiceResult_PartialSearch extends HCIServiceResult_GenericTripSearch {
}
