package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Style that carries only a line style. Colors, width and z-index are 0, it has no icon, and it is
 * always visible.
 */
public class LineStyleItem implements DrawStyle {

    public final TalnolorDataTypes.LineStyle lineStyle;

    /**
     * Only lineStyle is taken from the constructor. These three fields are always null.
     */
    public final String name = null;
    public final String shortName = null;
    public final String description = null;

    public LineStyleItem(String name, String shortName, String description, TalnolorDataTypes.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public TalnolorDataTypes.LineStyle getLineStyle() {
        return lineStyle;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public int getBorderColor() {
        return 0;
    }

    @Override
    public StyledProductIcon getIcon() {
        return null;
    }

    @Override
    public StyledProductIcon getLabelIcon() {
        // A new label icon is built on every call.
        return toLabel();
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getZIndex() {
        return 0;
    }

    public StyledProductIcon toLabel() {
        return new StyledProductIcon(name, null, 0, 0, 0, 0, shortName, description, null);
    }
}
