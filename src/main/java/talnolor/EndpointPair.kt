/*
 * Holds two location list summaries together with an integer order value.
 */
package talnolor

class EndpointPair(val first: LocationListSummary, val second: LocationListSummary, val order: Int)
