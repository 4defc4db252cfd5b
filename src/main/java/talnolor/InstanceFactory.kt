package talnolor

/**
 * Makes new instances of a type; [ResultJsonHelper] takes one and ignores it.
 */
interface InstanceFactory
