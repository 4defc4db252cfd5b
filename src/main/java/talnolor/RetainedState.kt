package talnolor

/**
 * Context element carrying a single flag, keyed by its companion object.
 */
class RetainedState :
    ContextElementBase(RetainedState) {
    var enabled = false

    /**
     * The companion is the key passed to the base constructor, so lookups use RetainedState
     * itself.
     */
    companion object :
        CollectContext.ViewModelKey<RetainedState>
}
