package de.talnolor.data.request.options.model;

/**
 * An option a request can carry, as the option configuration defines it: its key and default
 * value.
 */
public abstract class RequestOption<T> {

    protected String key;
    protected T defaultValue;

    protected RequestOption() {
    }

    protected RequestOption(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
