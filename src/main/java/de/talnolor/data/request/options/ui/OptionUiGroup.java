package de.talnolor.data.request.options.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of entries, shown inline, in a frame, or on a screen of its own (subscreen). A frame may
 * link to a web page (url).
 */
public class OptionUiGroup extends OptionUiDefinition {

    public enum GroupType {
        INLINE,
        FRAME,
        SUBSCREEN
    }

    protected GroupType groupType;
    protected String url;
    protected List<OptionUiDefinition> children = new ArrayList<>();

    public GroupType getGroupType() {
        return groupType;
    }

    public String getUrl() {
        return url;
    }

    public List<OptionUiDefinition> getChildren() {
        return children;
    }
}
