/*
 * Holds FlowCollector2.emit, cast to a plain three-argument function that takes the collector, the
 * value and the continuation.
 */
package talnolor

import kotlin.coroutines.Continuation

val emitFunction = FlowCollector2<Any?>::emit as Function3<FlowCollector2<Any?>, Any?, Continuation<Unit>, Any?>
