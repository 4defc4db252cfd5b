/*
 * A Job that says if it is recoverable and handles thrown errors.
 */
package talnolor;

public interface ErrorHandler extends Job {

    boolean isRecoverable();

    boolean handleError(Throwable throwable);
}
