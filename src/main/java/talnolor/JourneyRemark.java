/*
 * Adapts a remark's code, text and priority to the JourneyAttribute interface, with the code
 * serving as the attribute's id.
 */
package talnolor;

import java.io.Serializable;

/**
 * A remark attribute: code, text and priority as the source gives them.
 */
public class JourneyRemark implements JourneyAttribute, Serializable {

    /**
     * A fixed version lets serialized remarks be read back while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String code;
    private final String text;
    private final int priority;

    public JourneyRemark(String code, String text, int priority) {
        this.code = code;
        this.text = text;
        this.priority = priority;
    }

    @Override
    public String getId() {
        return code;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getPriority() {
        return priority;
    }
}
