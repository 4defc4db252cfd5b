/*
 * Enumerates three connection kinds: Journey, Connection and Unknown.
 */
package talnolor;

public enum ConnectionKind {
    Journey,
    Connection,
    Unknown
}
