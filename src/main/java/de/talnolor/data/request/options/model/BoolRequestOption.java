package de.talnolor.data.request.options.model;

/**
 * An option that is on or off.
 */
public class BoolRequestOption extends RequestOption<Boolean> {

    public BoolRequestOption() {
    }

    public BoolRequestOption(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }
}
