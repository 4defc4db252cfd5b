/*
 * Holder of three final Object references that can be used wherever a
 * ProductSelectionView.ViewSelectedListener is expected.
 */
package talnolor;

import de.talnolor.ui.view.ProductSelectionView;

public final class TripleHolder implements ProductSelectionView.ViewSelectedListener {

    public final Object first;
    public final Object second;
    public final Object third;

    public TripleHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
