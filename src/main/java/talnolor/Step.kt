package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner

/**
 * One page of an onboarding shown by [host]: it builds its view, tells through its [StepState]
 * whether the user may go on, and runs its action (e.g. saving the input) before the next page.
 */
abstract class Step(@JvmField val host: TalnolorScreen) {

    @JvmField
    val fragment: TalnolorScreen = host

    @JvmField
    val lifecycleOwner: LifecycleOwner = host

    val screen: TalnolorScreen
        get() = host

    val context: Context
        get() = host.requireContext()

    abstract fun createView(parent: ViewGroup?): View?

    open fun getPageModel(): StepState? = null

    open fun getStepState(): StepState? = getPageModel()

    /** Runs the step's action, then [callback]. */
    open fun runAction(callback: Runnable) {
        callback.run()
    }

    open fun executeAction(runnable: Runnable) = runAction(runnable)

    /** Called when the user leaves the step forward; [callback] continues to the next step. */
    open fun onFinish(callback: Runnable?) {
        executeAction(callback ?: Runnable { })
    }
}
