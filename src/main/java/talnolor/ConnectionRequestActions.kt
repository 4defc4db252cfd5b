package talnolor

/**
 * The actions of the trip planner screen: the header view and its listeners name the class
 * holding them under this name too.
 */
typealias ConnectionRequestActions = ConnectionRequestScreen2
