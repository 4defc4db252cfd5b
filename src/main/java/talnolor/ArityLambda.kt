/*
 * Base for restricted suspend lambdas that reports its arity and, while it has no completion,
 * prints itself as a lambda.
 */
package talnolor

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityLambda(override val arity: Int, completion: CoroutineContinuation<Any?>?) :
    RestrictedSuspendContinuation(completion), FunctionBase<Any?> {
    override fun toString(): String {
        return if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
    }
}
