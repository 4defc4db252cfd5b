package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Base of all service request data. */
public abstract class HCIServiceRequest {
}
