package de.talnolor.data.request.options.model;

/**
 * A number option; minValue, maxValue and step are null when the configuration leaves them open.
 */
public class IntRequestOption extends RequestOption<Integer> {

    protected Integer minValue;
    protected Integer maxValue;
    protected Integer step;

    public IntRequestOption() {
    }

    public IntRequestOption(String key, Integer defaultValue, Integer minValue, Integer maxValue, Integer step) {
        super(key, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public Integer getStep() {
        return step;
    }
}
