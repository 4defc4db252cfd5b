/*
 * A ConfigHolder subclass that adds nothing to its parent.
 */
package talnolor;

public class EmptyConfigHolder extends ConfigHolder {
}
