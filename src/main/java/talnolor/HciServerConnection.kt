package talnolor

/** The communicator with the timetable server (HCI), under the name the push synchronisation uses. */
typealias HciServerConnection = HciCommunicator
