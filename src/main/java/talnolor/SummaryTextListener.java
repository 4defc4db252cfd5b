package talnolor;

import de.talnolor.data.Location;
import de.talnolor.ui.view.ComplexButton;

/**
 * Uses an instance of the {@link ComplexButton} to update its summary text 
 * with a text, obtained from a info object.
 */
public final class SummaryTextListener implements ValueChangedListener
{
    private final int type;
    private final ComplexButton button;
    
    public SummaryTextListener( ComplexButton button, int type )
    {
        this.type = type;
        this.button = button;
    }

    @Override
    public final void onChanged(Object o)
    {
        // Type 0 expects a Location and shows its name, and a null location leaves the text
        // unchanged. Every other type casts the value to String.
        switch ( type )
        {
            case 0:
                Location loc = (Location) o;
                int flags = AboBoardingFragment.DEFAULT_INDEX;
                if ( loc != null )
                {
                    button.setSummaryText( loc.getName() );
                }
                break;
            default:
                button.setSummaryText( (String) o );

        }
    }
}
