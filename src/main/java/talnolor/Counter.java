package talnolor;

public abstract class Counter<Array> {
	public abstract int size();

	public abstract void set(int value);

	public abstract Array get();

	/**
	 * If bit 0 of mask is set, value is replaced by size()+1. For example, size 4 sets 5. marker
	 * is ignored.
	 */
	public static void increment(final Counter counter, int value, int mask, Object marker) {
		if ((mask & 1) != 0) {
			// Default argument: one past the current size.
			value = counter.size() + 1;
		}
		counter.set(value);
	}
}
