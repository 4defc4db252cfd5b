/*
 * Adapts a prompt callback to a coroutine continuation: when the prompt completes, the
 * continuation resumes with Unit.
 */
package talnolor;

public final class ResumeCallback implements Prompt.PromptCallback {

    public final Continuation<Unit> continuation;

    public ResumeCallback(Continuation<? super Unit> continuation) {
        this.continuation = (Continuation<Unit>) continuation;
    }

    @Override
    public final void onComplete() {
        continuation.resumeWith(Unit.INSTANCE);
    }
}
