/*
 * Holds one XML element: its tag, an attribute map and an ordered list of children, with a parent
 * link the constructor leaves null.
 */
package talnolor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlNode {
    public Map<String, String> attributes;
    public List<XmlNode> children;
    public String tag;

    public XmlNode parent;

    /**
     * Creates a new empty node
     */
    public XmlNode(String tag) {
        this.tag = tag;
        this.attributes = new HashMap<>();
        this.children = new ArrayList<>();
    }
}
