/*
 * Adds an onScrolled variant with a consumed array to NestedScrollCallback.
 */
package talnolor;

import android.view.View;

public interface ScrollListener extends NestedScrollCallback {

	void onScrolled(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);

}
