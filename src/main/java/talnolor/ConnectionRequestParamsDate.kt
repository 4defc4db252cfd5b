/*
 * Pairs a nullable date-time with whether it counts as departure, compared by value.
 */
package talnolor

data class ConnectionRequestParamsDate(val date: TalnolorDateTime?, val isDeparture: Boolean)
