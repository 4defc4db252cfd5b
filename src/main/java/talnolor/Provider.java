package talnolor;

/**
 * Generic supplier; each call to get() yields a T.
 */
public interface Provider<T> {

	//Provides an instance of the given type.
	T get();
}
