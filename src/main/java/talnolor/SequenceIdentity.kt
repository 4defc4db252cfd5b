/*
 * Identity function used as the default transformer when flattening sequences.
 */
package talnolor

val SequenceIdentity: (Any?) -> Any? = { it -> it }
