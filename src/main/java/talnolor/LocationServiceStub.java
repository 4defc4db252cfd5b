/*
 * Supplies a final, concrete LocationServiceBase with no members of its own.
 */
package talnolor;

public final class LocationServiceStub extends LocationServiceBase {

}
