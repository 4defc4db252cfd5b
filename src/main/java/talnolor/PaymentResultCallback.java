/*
 * Single-method callback that delivers one result of type T.
 */
package talnolor;

public interface PaymentResultCallback<T> {
    void onResult(T result);
}
