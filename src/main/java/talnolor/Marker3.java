/*
 * Declares an empty public class with no fields or methods.
 */
package talnolor;

public class Marker3 {}
