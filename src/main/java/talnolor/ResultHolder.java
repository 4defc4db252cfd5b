/*
 * Wraps a GoogleMapWrapper.AnimationFinishListener in a CancelableCallbackStub and keeps it in
 * callbackInfo.
 */
package talnolor;

public final class ResultHolder extends CancelableCallbackStub {
    public final GoogleMapWrapper.AnimationFinishListener callbackInfo;

    public ResultHolder(GoogleMapWrapper.AnimationFinishListener callback) {
        callbackInfo = callback;
    }
}
