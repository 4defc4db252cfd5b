/*
 * Forwards each change of an observed value to one of several UI actions, chosen once by the
 * constructor's kind. Kinds 0 to 9 each have their own case, and any other kind treats the target
 * as a Checkable. Each case casts the stored target to the type it expects and casts the new value
 * to that case's payload type, so a kind paired with the wrong target fails with a cast error on
 * the first change. The cases set list items, enabled, checked or visible state, post follow-up
 * runnables, or show formatted error text or toasts.
 */
package talnolor

import android.os.Handler
import android.os.Looper
import android.widget.Checkable
import androidx.lifecycle.Observer
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.IrishRailTariffFooter
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Result
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getOrThrow
import java.util.Collections

/**
 * Both target and kind are fixed at construction, so an instance runs the same branch on every
 * change.
 */
class BindingObserver2(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(result: Any?) {

        when (kind) {
            0 -> {
                val it = (target as TrainSearchOverviewFragment)
                // If getOrThrow throws for a failed Result, the items are left as they were and
                // the formatted message is shown in the error text instead.
                try {
                    @Suppress("UNCHECKED_CAST")
                    it.requireContentView().items = (result as Result<List<Nothing>>).getOrThrow()
                } catch (e: Exception) {
                    val contentView = it.requireContentView()
                    val message = ErrorMessageFormatter.formatErrorForOutput(it.requireContext(), e)
                    contentView.errorText.setText(message)
                }
            }

            1 -> {
                val it = (target as PushCenterMainScreen)
                // Null counts as false here, so a null value posts the RunnableDispatcher with 12.
                if ((result as Boolean?) == true) {
                    it.handler.post(DispatchRunnable(it, 19))
                } else {
                    it.handler.post(RunnableDispatcher(it, 12))
                }
            }

            2 -> (target as ComplexButton).setSummaryText(result as String?)

            3 -> {
                val it = (target as PushHistoryViewModel)
                it.update()
            }

            4 -> {
                val fragment = (target as ConnectionOptionsFragment)
                val viewModel = fragment.optionsViewModel()
                val value = viewModel.selectedOptions.value
                if (value != null) {
                    viewModel.optionsController.setOptions(value)
                }
            }

            5 -> {
                val fragment = (target as ConnectionOverviewFragment)
                // A true value disables the action bar and false enables it; the cast is
                // non-nullable, unlike the neighbouring cases.
                fragment.actionBar?.setEnabled(!(result as Boolean))
            }

            6 -> {
                val footer = (target as IrishRailTariffFooter)
                ViewUtils.setVisible(footer, (result as Boolean?) == true)
            }

            7 -> {
                val fragment = (target as LocationSearchFragment)
                val active = result as Boolean?
                fragment.searchActive = active != null && active
                // The flag is set before the task is posted, so the task, which runs 100 ms later
                // on the main looper, sees the new value.
                Handler(Looper.getMainLooper()).postDelayed(LocationSearchTask(fragment, 1), 100L)
            }

            8 -> {
                val fragment = (target as ErrorToastFragment)
                val error = result as LoadError?
                if (error != null) {
                    UiUtils.showToast(
                        fragment.context,
                        ErrorMessageFormatter.formatErrorForOutput(fragment.context, error)
                    )
                }
            }

            9 -> {
                val fragment = target as ProfileListFragment
                val adapter: ProfileListFragmentAdapter? = fragment.adapter
                if (adapter != null) {
                    @Suppress("UNCHECKED_CAST")
                    val sortedItems = ArrayList(result as List<Nothing>? ?: emptyList())
                    adapter.items = sortedItems
                    // Sorting after the assignment still affects the adapter because it holds this
                    // same list, and it finishes before notifyDataSetChanged.
                    Collections.sort(sortedItems)
                    adapter.notifyDataSetChanged()
                }
            }

            else -> {
                // A null value leaves the checked state unchanged.
                val checkable = target as Checkable
                (result as Boolean?)?.let { checkable.isChecked = it }
            }
        }
    }
}
