/*
 * Exposes an operation's service days and its start and end values.
 */
package talnolor;

public interface OperationInfo {
    ServiceDays getOperationDays();

    int getStart();

    int getEnd();
}
