/*
 * Passes version, language, authentication, configuration and client straight to
 * TalnolorRequestBase with a null last argument, and adds a request context that is created only
 * when first read.
 */
package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class HciInterfaceConnection(version: String, language: String, authentication: HciInterfaceAuthentication, configuration: HciInterfaceConfiguration, client: HciInterfaceClient) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {
    val lazyRequestContext = lazy { HciRequestContext() }
}
