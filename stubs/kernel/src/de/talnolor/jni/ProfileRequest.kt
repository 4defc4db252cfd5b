// Stand-in for the offline kernel's scroll request (see HLibTalnolorKernel): whether earlier
// connections are wanted, the requesting source and the list to extend.
package de.talnolor.jni

import talnolor.ConnectionList

class ProfileRequest(val earlier: Boolean, val source: Any?, val connectionList: ConnectionList)
