/*
 * Listens for integer value changes and shows the owner's summary for the new value on a button.
 */
package talnolor;

import de.talnolor.ui.view.ComplexButton;

public final class SummaryTextObserver implements ValueChangedListener {
    public final ComplexButton button;
    public final SummaryTextOwner owner;
    public final int kind;

    public SummaryTextObserver(SummaryTextOwner observer, ComplexButton button, int kind) {
        this.kind = kind;
        this.owner = observer;
        this.button = button;
    }

    @Override
    public final void onChanged(Object obj) {

        switch (this.kind)  {
            case 0:
                // The object must be an Integer; the owner turns it into the summary text.
                this.button.setSummaryText(owner.summaryFor(((Integer)obj).intValue()));
                break;
            default:
                this.button.setSummaryText(owner.summaryFor(((Integer)obj).intValue()));
        }

    }

}
