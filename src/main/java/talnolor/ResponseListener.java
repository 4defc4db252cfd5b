/*
 * Callback taking a request message, its response message and the response status.
 */
package talnolor;

public interface ResponseListener {
    void onResponse(RequestMessage request, ResponseMessage response, ResponseStatus status);
}
