package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Style that carries only a line style and a label. Colors, width and z-index are 0, it has no icon, and it is
 * always visible.
 */
public class LineStyleItem implements DrawStyle {

    public final TalnolorDataTypes.LineStyle lineStyle;

    /**
     * Name, short name and description give the label icon's icon resource, short and long text.
     */
    public final String name;
    public final String shortName;
    public final String description;

    public LineStyleItem(String name, String shortName, String description, TalnolorDataTypes.LineStyle lineStyle) {
        this.name = name;
        this.shortName = shortName;
        this.description = description;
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
