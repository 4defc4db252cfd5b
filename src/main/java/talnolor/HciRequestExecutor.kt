package talnolor

/** The communicator with the timetable server (HCI), under the name the request helpers use. */
typealias HciRequestExecutor = HciCommunicator
