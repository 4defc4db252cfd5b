package talnolor;

/**
 * Highlight of a dial item or the dial's centre while a take-me-there item is dragged. Views map
 * the constants by their order to a background: none, start, target, edit.
 */
public enum HighlightingState {
    HIGHLIGHTING_OFF,
    HIGHLIGHTING_START,
    HIGHLIGHTING_TARGET,
    HIGHLIGHTING_EDIT
}
