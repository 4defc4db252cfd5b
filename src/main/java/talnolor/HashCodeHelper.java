package talnolor;

/**
 * Small text helpers shared by views.
 */
public final class HashCodeHelper {

    private HashCodeHelper() {
    }

    /**
     * A builder holding {@code first} followed by {@code second}, for callers that append more.
     */
    public static StringBuilder buildText(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
