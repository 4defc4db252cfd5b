/*
 * Immutable holder for two chars, built with a null BaseElement argument.
 */
package talnolor;

public final class CharPair extends BaseElement {

    public final char first;
    public final char second;

    public CharPair(char first, char second) {
        super(null);
        this.first = first;
        this.second = second;
    }
}
