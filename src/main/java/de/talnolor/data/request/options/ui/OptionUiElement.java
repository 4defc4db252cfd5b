package de.talnolor.data.request.options.ui;

import java.util.List;

import talnolor.AbstractRequestParams;

/**
 * An entry that sets one request option (optionKey) with the given control.
 */
public class OptionUiElement extends OptionUiDefinition {

    /** The control that sets the option. */
    public enum UiElement {
        CHECKBOX,
        MENU,
        SLIDER,
        TEXT,
        RADIO,
        TIMEPICKER
    }

    protected String optionKey;
    protected UiElement uiElement;
    /** Names of string resources describing the option's values, in the values' order. */
    protected List<String> valueDescriptions;
    protected boolean constraintDisablesOption;

    public String getOptionKey() {
        return optionKey;
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public List<String> getValueDescriptions() {
        return valueDescriptions;
    }

    /**
     * True when an unmet constraint disables this option instead of hiding it.
     */
    public boolean isConstraintDisablesOption() {
        return constraintDisablesOption;
    }

    @Override
    public boolean isVisible(AbstractRequestParams params) {
        return constraintDisablesOption || isActive(params);
    }
}
