/*
 * Holds the suspended state of the server info request's executeRequest call. On resumption it
 * stores the incoming value in result, sets the top bit of continuationState, and calls
 * executeRequest again with this object, passing null for the other two arguments.
 */
package talnolor;

@CoroutineDebugInfo(c = "de.talnolor.net.TalnolorServerInfoRequest", f = "TalnolorServerInfoRequest.kt", l = {48}, m = "executeRequest")
public final class ServerInfoRequestContinuation extends ContinuationBase {
    public final TalnolorServerInfoRequest owner;
    public int continuationState;
    public Object result;

    public ServerInfoRequestContinuation(TalnolorServerInfoRequest owner, CoroutineContinuation<? super ServerInfoRequestContinuation> completion) {
        super((CoroutineContinuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        continuationState |= Integer.MIN_VALUE;
        return TalnolorServerInfoRequest.executeRequest(owner, null, null, this);
    }
}
