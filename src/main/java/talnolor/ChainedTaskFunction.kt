/*
 * Acts as a task continuation, a config source or a named label depending on how it is built, with
 * first and second cast to whatever each use needs. In continueWith, mode 1 may swap a successful
 * task for a follow-up messenger request, and any other mode may swap a 402 result for a
 * service-bound send. get builds a ContextService from two config sources.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.concurrent.Executor

class ChainedTaskFunction(first: Any?, second: Any?, val mode: Int) : ConfigSource<Any?>, TaskContinuation<Any?, Any?> {

    var first = first
    var second = second

    constructor(name: String, parameters: List<*>) : this(name, parameters, 3)

    /**
     * For parameters [a, b] this gives ", a,b", so toString in mode 3 yields "name , a,b"; an
     * empty list gives "".
     */
    fun formatParameters(): String {
        return if ((second as List<*>).isEmpty()) {
            ""
        } else ", " + (second as List<*>).joinToString(",")
    }

    override fun continueWith(pd: PendingTask<Any?>): Any? {
        return when (mode) {
            1 -> {
                var pd = pd
                val rpc = first as MessengerRpc
                val message = second as Bundle

                if (pd.isSuccessful) {
                    val data = pd.result as Bundle?
                    if (data != null && data.containsKey("google.messenger")) {
                        val request = rpc.send(message)
                        // Runs listener work inline on whichever thread completes the request.
                        val z = Executor { it.run() }
                        val continuation = PassThroughContinuation.instance
                        val requestTask = request as TaskImpl<Bundle>
                        val forwardingTask = TaskImpl<Any?>()
                        requestTask.listenerQueue.add(TaskListener(z, continuation, forwardingTask, 1))
                        requestTask.notifyIfComplete()
                        pd = forwardingTask
                    }
                }
                pd
            }
            else -> {
                val context = first as Context
                val intent = second as Intent

                // The task result is cast to Int here, so any other result type throws.
                return if (PlatformCheck.isModernPlatform() && pd.result as Int == 402) {
                    ServiceBinder.bindAndSend(context, intent).addContinuation(Executor { it.run() }, ResultCodeContinuation.instance)
                } else {
                    pd
                }
            }
        }
    }

    override fun get(): Any {
        return ContextService(
            (first as ConfigSource<*>).get() as Context,
            (second as ConfigSource<*>).get() as ComponentHolder
        )
    }

    override fun toString(): String {
        return when (mode) {
            3 -> first as String + " " + formatParameters()
            else -> super.toString()
        }
    }
}
