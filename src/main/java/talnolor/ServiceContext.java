/*
 * AutoValue value type holding a context, a label and two Clock options; AutoValue generates the
 * implementation.
 */
package talnolor;

import android.content.Context;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ServiceContext {

    public abstract Context getContext();
    public abstract String getLabel();

    public abstract Clock getFirstOption();
    public abstract Clock getSecondOption();
}
