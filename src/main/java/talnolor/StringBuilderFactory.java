package talnolor;

/** Starts a {@link StringBuilder} with the given text (used for string concatenation). */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
