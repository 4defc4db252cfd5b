package talnolor;

/**
 * An attribute (remark) of a journey, stop or location: its id, text and priority.
 */
public interface JourneyAttribute {

    String getId();

    String getText();

    /**
     * -1 when the source gives no priority.
     */
    int getPriority();
}
