/*
 * Result handler that completes a string completion source with a response payload when the
 * response qualifies, and never claims errors.
 */
package talnolor;

public class ErrorOrStatusResultHandler implements ResultHandler {
    public final CompletionSource<String> resultSink;

    public ErrorOrStatusResultHandler(CompletionSource<String> resultSink) {
        this.resultSink = resultSink;
    }

    @Override
    public boolean handleResult(StatusResponse response) {
        // Status 3, a pending response or one with content each complete the sink with the payload
        // and mark the response handled; otherwise false lets it pass on.
        if (response.getStatus() == 3 || response.isPending() || response.hasContent()) {
            resultSink.complete(response.getPayload());
            return true;
        }
        return false;
    }

    @Override
    public boolean handleError(Exception error) {
        // Errors are never handled here; false leaves them to other handlers.
        return false;
    }
}
