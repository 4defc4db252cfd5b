package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * Builds the server info request of the timetable interface; its result goes to [resultHandler].
 */
class HciRequestFactory(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {
    val resultHandler = ServerInfoParser()
}
