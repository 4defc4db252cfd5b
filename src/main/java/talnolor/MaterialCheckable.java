/*
 * Extends Checkable with an id and a setter for an internal listener, typed through the
 * self-referencing T.
 */
package talnolor;

import android.widget.Checkable;

public interface MaterialCheckable<T extends MaterialCheckable<T>> extends Checkable {

    int getId();

    void setInternalOnCheckedChangeListener(a<T> listener);

    interface a<C> {}

}
