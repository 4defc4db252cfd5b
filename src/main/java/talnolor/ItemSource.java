/*
 * Declares paged loading by index with a continuation, plus per-index buffer lookup.
 */
package talnolor;

public interface ItemSource {
    Object loadPage(int i, Continuation<? super Unit> continuation);

    ChannelBuffer flowAt(int i);
}
