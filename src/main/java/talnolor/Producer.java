package talnolor;

/**
 * Function with no arguments that returns a value of type R.
 */
public interface Producer<R> extends FunctionBase<R> {

	R invoke();
}
