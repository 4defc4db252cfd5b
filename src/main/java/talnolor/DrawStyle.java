package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * How a journey's line is drawn on a map: colours, width, line style and icons.
 */
public interface DrawStyle {

    int getColor();

    int getBorderColor();

    int getWidth();

    int getZIndex();

    boolean isVisible();

    TalnolorDataTypes.LineStyle getLineStyle();

    StyledProductIcon getIcon();

    StyledProductIcon getLabelIcon();
}
