package talnolor;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A line or area style built from a product's colours: foreground, background and border colour,
 * z-index, line style and the icons drawn with it (at the start, at the end, as label).
 */
public class ProductDrawStyle implements DrawStyle {

    private int foregroundColor;
    private int backgroundColor;
    private int borderColor;
    private int zIndex;
    private TalnolorDataTypes.LineStyle lineStyle = TalnolorDataTypes.LineStyle.SOLID;
    private StyledProductIcon icon;
    private StyledProductIcon startIcon;
    private StyledProductIcon endIcon;
    private boolean fallback;

    public ProductDrawStyle() {
    }

    /**
     * Takes the colours and z-index of the icon, which is also the label icon.
     */
    public ProductDrawStyle(StyledProductIcon icon) {
        this.icon = icon;
        this.foregroundColor = icon.getForegroundColor();
        this.backgroundColor = icon.getBackgroundColor();
        this.borderColor = icon.getBorderColor();
        this.zIndex = icon.getZIndex();
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The line is drawn in the background colour.
     */
    @Override
    public int getColor() {
        return backgroundColor;
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * 0: the map's default width.
     */
    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public TalnolorDataTypes.LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(TalnolorDataTypes.LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public StyledProductIcon getIcon() {
        return icon;
    }

    public void setIcon(StyledProductIcon icon) {
        this.icon = icon;
    }

    @Override
    public StyledProductIcon getLabelIcon() {
        return icon;
    }

    public StyledProductIcon getStartIcon() {
        return startIcon;
    }

    public void setStartIcon(StyledProductIcon startIcon) {
        this.startIcon = startIcon;
    }

    public StyledProductIcon getEndIcon() {
        return endIcon;
    }

    public void setEndIcon(StyledProductIcon endIcon) {
        this.endIcon = endIcon;
    }

    /**
     * Whether the style is a stand-in because the server gave none.
     */
    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }
}
