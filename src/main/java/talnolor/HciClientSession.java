/*
 * HciClientBase subclass that passes its seven constructor arguments straight to the base class,
 * unchanged and in the same order, and adds no behavior.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public class HciClientSession extends HciClientBase
{
    public HciClientSession(String serviceUrl, String subPath, HciInterfaceAuthentication authenticator, HciInterfaceConfiguration configuration, HciInterfaceClient client, Context context, String userAgent) {
        super(serviceUrl, subPath, authenticator, configuration, client, context, userAgent);
    }
}
