/*
 * Pairs a connection with a group id and optional group info.
 */
package talnolor

public class ConnectionGroup(val connection: Connection, val groupId: String, val groupInfo: ConnectionList? = null)
