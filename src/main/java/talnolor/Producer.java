/*
 * Kotlin Function0 variant whose invoke supplies an R, with no arguments.
 */
package talnolor;

public interface Producer<R> extends kotlin.jvm.functions.Function0<R> {

	R invoke();
}
