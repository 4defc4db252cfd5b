/*
 * Transition set that plays a fade-out, then a bounds change, then a fade-in, one after another,
 * whether built in code or inflated from XML.
 */
package talnolor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class AutoTransition extends TransitionSet {
    public AutoTransition() {
        init();
    }

    public final void init() {
        // Sequential ordering makes leaving views fade before layouts move, and new views fade in
        // only after the move ends.
        setOrdering(ORDERING_SEQUENTIAL);
        addTransition(new Fade(Fade.OUT));
        addTransition(new ChangeBounds());
        addTransition(new Fade(Fade.IN));
    }

    public AutoTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
