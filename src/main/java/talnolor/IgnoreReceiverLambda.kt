/*
 * A no-op function object that takes an fj receiver and ignores it.
 */
package talnolor

private object IgnoreReceiverLambda : (fj) -> Unit {
    override fun invoke(receiver: fj) {

    }
}
