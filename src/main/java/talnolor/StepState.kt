package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The state of one step of an onboarding: whether its input lets the user go on to the next step.
 * An implementation gives one of the checks; the others follow it.
 */
interface StepState {

    /** Whether the step may be left forward; drives the onboarding's next button. */
    fun canProceed(): LiveData<Boolean> = isStepValid()

    fun isStepValid(): LiveData<Boolean> = getEnabledState()

    fun getEnabledState(): LiveData<Boolean> = MutableLiveData(true)

    /** False while the step is busy, e.g. saving. */
    fun isIdle(): Boolean = true
}
