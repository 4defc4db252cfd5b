/*
 * Base for suspending lambdas that records their arity. toString renders the lambda through
 * reflection while it has no completion, and uses the continuation's own text once it has one.
 */
package talnolor

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class SuspendLambda(
    public override val arity: Int,
    completion: Continuation<Any?>?
) : ContinuationBase(completion), FunctionBase<Any?> {
    /**
     * Creates the lambda without a completion.
     */
    constructor(arity: Int) : this(arity, null)

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this)
        else
            super.toString()
}
