package talnolor;

/**
 * A flow that can create a flow of the same values with another context, buffer capacity
 * and overflow strategy.
 *
 * @param T the element type emitted by created flows.
 */
public interface FlowFactory<T> extends Flow2<T> {

    /**
     * Creates a new flow with the given properties.
     *
     * @param context The context of the flow.
     * @param capacity The buffer capacity.
     * @param onBufferOverflow The buffer overflow strategy.
     * @return The newly created flow.
     */
    Flow2<T> createFlow(CollectContext context, int capacity, BufferOverflowStrategy onBufferOverflow);

    final
    class Defaults {
        /**
         * defaults is a bit mask. 1 replaces the context with EmptyCoroutineContext, 2 sets the
         * capacity to -3, and 4 sets SUSPEND. For example, 6 keeps the context and replaces the
         * other two.
         */
        public static Flow2 createFlowWithDefaults(FlowFactory flowFactory, CollectContext context, int capacity, BufferOverflowStrategy onBufferOverflow, int defaults, Object obj) {
            if ((defaults & 1) != 0) {
                context = EmptyCoroutineContext.INSTANCE;
            }
            if ((defaults & 2) != 0) {
                capacity = -3;
            }
            if ((defaults & 4) != 0) {
                onBufferOverflow = BufferOverflowStrategy.SUSPEND;
            }
            return flowFactory.createFlow(context, capacity, onBufferOverflow);
        }
    }
}
