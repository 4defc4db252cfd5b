package talnolor;

import android.view.Window;

import de.talnolor.tooltip.TooltipBuilder;

/**
 * An activity that can show tooltips over its window.
 */
public interface TooltipHost {

    /**
     * @return a builder for tooltips on the given window, or null when tooltips are disabled
     */
    TooltipBuilder createTooltipBuilder(Window window);

}
