package de.talnolor.data.request.options.ui;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.List;

import talnolor.AbstractRequestParams;

/**
 * An entry of an options screen as its JSON definition describes it: what it is (type), its name
 * and icon resources, its tooltips, and the constraints under which it applies.
 * <p>
 * Each constraint names an option and the values (as text) it must have; the entry is active when
 * all constraints hold. An entry that is not active is hidden, unless it is an option whose
 * constraint only disables it (see {@link OptionUiElement#isConstraintDisablesOption()}).
 */
public class OptionUiDefinition {

    public enum Type {
        OPTION,
        GROUP,
        PRODUCTS,
        MANAGE_PASSENGERS,
        DIRECTION,
        VIA,
        ANTI_VIA,
        LINE_FILTER
    }

    /** A condition on another option's value. */
    public static class Constraint {
        public String optionKey;
        public List<String> values;
    }

    protected Type type;
    protected String nameId;
    protected String iconId;
    protected String trackingKey;
    protected boolean hideOptionName;
    protected boolean hideOptionDescription;
    protected boolean addDividers;
    protected List<OptionsTooltip> tooltips;
    protected List<Constraint> constraints;

    public Type getType() {
        return type;
    }

    /** Name of the string resource naming this entry. */
    public String getNameId() {
        return nameId;
    }

    /** Name of the drawable shown with this entry, or null. */
    public String getIconId() {
        return iconId;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public boolean isHideOptionName() {
        return hideOptionName;
    }

    public boolean isHideOptionDescription() {
        return hideOptionDescription;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    public List<OptionsTooltip> getTooltips() {
        return tooltips;
    }

    /**
     * True when every constraint holds for the given parameters.
     */
    public boolean isActive(AbstractRequestParams params) {
        if (constraints == null) {
            return true;
        }
        for (Constraint constraint : constraints) {
            Object value = params.getOptionValue(constraint.optionKey);
            if (constraint.values == null || !constraint.values.contains(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    public boolean isVisible(AbstractRequestParams params) {
        return isActive(params);
    }

    /**
     * Reads a definition as the class its "type" asks for: OPTION gives an OptionUiElement, GROUP
     * an OptionUiGroup (whose children are read by this deserializer again), every other type
     * this class. Register it for OptionUiDefinition.
     */
    public static class Deserializer implements JsonDeserializer<OptionUiDefinition> {
        @Override
        public OptionUiDefinition deserialize(JsonElement json, java.lang.reflect.Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            JsonElement typeJson = object.get("type");
            Type type = typeJson == null ? null : Type.valueOf(typeJson.getAsString());
            if (type == Type.OPTION) {
                return context.deserialize(object, OptionUiElement.class);
            } else if (type == Type.GROUP) {
                return context.deserialize(object, OptionUiGroup.class);
            }
            // A plain definition has no nested definitions, so a Gson without this deserializer
            // reads it.
            return new Gson().fromJson(object, OptionUiDefinition.class);
        }
    }
}
