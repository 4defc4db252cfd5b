package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Rebuilt connections. */
public class HCIServiceResult_Reconstruction extends HCIServiceResult_GenericTripSearch {
}
