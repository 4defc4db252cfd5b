/*
 * Subclass of HeaderAdapter that declares no members of its own.
 */
package talnolor;

public class ResultView extends HeaderAdapter {
}
