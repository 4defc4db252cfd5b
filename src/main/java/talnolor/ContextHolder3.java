/*
 * Holds the Android Context passed to its constructor in a public, reassignable field.
 */
package talnolor;

import android.content.Context;

public class ContextHolder3 implements ContextAware {
	
	public Context context;
	
	public ContextHolder3(Context context) {
		this.context = context;
	}

}
