/*
 * Holds a Context and two Clock references, primary and secondary, set once in the constructor.
 */
package talnolor;

import android.content.Context;

public class ComponentHolder
{
    public final Context context;

    public final Clock primary;
    public final Clock secondary;


    public ComponentHolder(Context context, Clock primary, Clock secondary) {
        this.context = context;
        this.primary = primary;
        this.secondary = secondary;
    }
}
