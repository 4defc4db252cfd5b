package talnolor;

import androidx.window.core.ExperimentalWindowApi;
import androidx.window.layout.WindowMetricsCalculator;
import androidx.window.layout.WindowMetricsCalculatorDecorator;

/**
 * Static access to the {@link WindowMetricsCalculator} companion.
 */
public final class WindowMetricsHelper {

	static {
		// Reads the companion so that it is initialized together with this class
		WindowMetricsCalculator.Companion companion = WindowMetricsCalculator.Companion;
	}

	/**
	 * Returns the calculator through the shared companion, so a decorator set with
	 * overrideDecorator also applies here.
	 */
	public static WindowMetricsCalculator getMetricsCalculator() {
		return WindowMetricsCalculator.Companion.getOrCreate();
	}

	/**
	 * Overrides the decorator used by {@link WindowMetricsCalculator}.
	 */
	@ExperimentalWindowApi
	public static void overrideDecorator(WindowMetricsCalculatorDecorator decorator) {
		WindowMetricsCalculator.Companion.overrideDecorator(decorator);
	}

	@ExperimentalWindowApi
	public static void resetDecorator() {
		// Undoes overrideDecorator for calculators obtained after this call.
		WindowMetricsCalculator.Companion.reset();
	}
}
