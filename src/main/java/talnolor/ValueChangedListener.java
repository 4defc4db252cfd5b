/*
 * Restates Observer's onChanged as a generic listener type and adds no methods of its own.
 */
package talnolor;

import androidx.lifecycle.Observer;

public interface ValueChangedListener<T> extends Observer<T> {

    void onChanged(T value);

}
