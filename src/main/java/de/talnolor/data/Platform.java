package de.talnolor.data;

import java.io.Serializable;

/**
 * A platform (track, gate, pier...) as text, with its kind.
 */
public class Platform implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;
    private final TalnolorDataTypes.PlatformType type;

    public Platform(String text) {
        this(text, TalnolorDataTypes.PlatformType.UNKNOWN);
    }

    public Platform(String text, TalnolorDataTypes.PlatformType type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    /**
     * The platform's name is its text.
     */
    public String getName() {
        return text;
    }

    public TalnolorDataTypes.PlatformType getType() {
        return type;
    }

    @Override
    public String toString() {
        return text;
    }
}
