/*
 * A concrete HciCommunicator that adds nothing and is built from an Android Context.
 */
package talnolor

import android.content.Context

class DefaultHciCommunicator(context: Context): HciCommunicator(context)
