/*
 * Reads an XML resource that groups tag rules into containers and keeps the results in a map by
 * container key. The map is built once, through a lazily created shared instance. Parsing walks
 * the pull-parser events with a small state counter. A container opens a builder, a tag inside it
 * opens a rule, and text inside a format element sets that rule's format code. Closing a tag adds
 * its rule to the container's provider, and closing a container stores the provider under its key.
 */
package talnolor;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.common.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageMapping {

    public static MessageMapping instance = null;

    public Map<String, ItemProvider> messageMap;

    /**
     * Any parse failure empties the map, so callers see either every parsed container or none; the
     * parser is closed in both cases.
     */
    public MessageMapping(Context context) {
        messageMap = new HashMap<>();
        XmlResourceParser resource = null;
        try {
            resource = context.getResources().getXml(R.xml.messages_mapping);
            parseMapping(resource);
        } catch (Exception e) {
            e.printStackTrace();
            messageMap.clear();
        } finally {
            if (resource != null)
                resource.close();
        }
    }

    /**
     * Reuses the first instance, so a context passed in later calls is ignored.
     */
    public static MessageMapping getInstance(Context c) {
        if(instance == null)
            instance = new MessageMapping(c);

        return instance;
    }

    public final void parseMapping(XmlResourceParser xrp) throws IOException, XmlPullParserException {
        // 1: outside a container, 2: inside a container, 3: inside a tag, 4: inside a format
        int state = 1;
        ItemProvider.Builder builder = null;
        FilterRule rule = null;

        for(int event = xrp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xrp.next()) {
            if(event == XmlPullParser.START_TAG) {
                String name = xrp.getName();
                // Start tags count only in the expected state, so a nested container or a tag
                // outside any container is ignored.
                if("container".equals(name) && state == 1) {
                    String key = xrp.getAttributeValue(null, "key");
                    builder = new ItemProvider.Builder(key);
                    state = 2;
                }
                if("tag".equals(name) && state == 2) {
                    String key = xrp.getAttributeValue(null, "key");
                    rule = new FilterRule(key);
                    state = 3;
                }
                if("format".equals(name) && state == 3) {
                    state = 4;
                }
            } else if(event == XmlPullParser.END_TAG) {
                String name = xrp.getName();
                if("container".equals(name)) {
                    // The builder must be in state 1 to be built; -1 means it was built already,
                    // and any other value is reported as having no name.
                    if (builder.state != 1) {
                        if (builder.state == -1) {
                            throw new IllegalStateException("builder already built");
                        }
                        throw new IllegalStateException("builder has no name set");
                    }
                    // Marks the builder as built and stores its provider; a later container with
                    // the same key replaces the earlier one.
                    builder.state = -1;
                    ItemProvider provider = builder.provider;
                    messageMap.put(provider.key, provider);
                    builder = null;
                    state = 1;
                }
                if("tag".equals(name)) {
                    builder.provider.tags.add(rule);
                    rule = null;
                    state = 2;
                }
                if("format".equals(name))
                    state = 3;
            } else if(event == XmlPullParser.TEXT && state == 4) {
                String type = xrp.getText();
                int format = -1;
                // Text is matched exactly and case-sensitively: "title" gives 3, and any unknown
                // word gives 5.
                switch(type) {
                    case "icon":
                        format = 1;
                        break;
                    case "short":
                        format = 4;
                        break;
                    case "title":
                        format = 3;
                        break;
                    case "combined":
                        format = 2;
                        break;
                    case "attribute":
                        format = 6;
                        break;
                    case "attribute_combined":
                        format = 7;
                        break;
                    default:
                        format = 5;
                        break;

                }
                rule.format = format;
            }
        }
    }

    /**
     * Returns null for an unknown key, and for every key after a failed parse.
     */
    public ItemProvider getContainer(String key) {
        return messageMap.get(key);
    }
}
