/*
 * A final class adding nothing to what BaseWithDefaults provides.
 */
package talnolor;

public final class EmptyMapHolder extends BaseWithDefaults {
}
