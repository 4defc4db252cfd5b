package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.menu.navigationactions.KidsConnection
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.ui.view.DisableableViewPager

/**
 * The onboarding of the kids app (menu tag kidsapp_onboarding): the avatar, the emergency contact
 * and the two take-me-there targets, one step per page of a pager that can't be swiped. The next
 * button is enabled while the current step allows going on; it runs the step's action, then
 * shows the next step. After the last step the onboarding is marked done (the setting
 * KidsOnboardingNavigationHandler reads) and the kids planner opens.
 */
open class ResultsFragment : TalnolorScreen() {

    lateinit var pager: DisableableViewPager
    val steps: MutableList<Step> = ArrayList()
    val pageSelector = PageSelector()
    private var nextButton: Button? = null
    private var observedState: LiveData<Boolean>? = null
    private val proceedObserver = Observer<Boolean> { updateNextButton() }
    private var currentPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown again (back from a location search), the screen is created again: it keeps its steps.
        if (steps.isNotEmpty()) return
        val viewHost = viewNavigator
        steps.add(AvatarStep(this, viewHost))
        steps.add(EmergencyContactPage(this))
        steps.add(TakeMeThereOnboardingPage(this, viewHost, 1))
        steps.add(TakeMeThereOnboardingPage(this, viewHost, 2))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        pager = DisableableViewPager(context, null)
        pager.setPagingEnabled(false)
        pager.adapter = StepAdapter()
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))

        val button = Button(context)
        button.setText(de.talnolor.spf.R.string.haf_kids_onboarding_next)
        button.setOnClickListener { showNext() }
        root.addView(button, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        nextButton = button

        // A view made anew (back from a location search) shows the step the user was on.
        pageSelector.selectPage(currentPage)
        return root
    }

    /** Runs the current step's action, then goes to the next step or, after the last, ends. */
    fun showNext() {
        val index = pager.currentItem
        val step = steps.getOrNull(index) ?: return
        step.onFinish(Runnable {
            if (index + 1 < steps.size) {
                pageSelector.selectPage(index + 1)
            } else {
                finishOnboarding()
            }
        })
    }

    /** Enabled while the shown step has no state or its state lets the user go on. */
    private fun updateNextButton() {
        nextButton?.isEnabled = observedState?.value != false
    }

    private fun finishOnboarding() {
        AppSettingsManager.getInstance().appSettings.put("kidsAppOnboarding", "1")
        (viewNavigator as ScreenNavigation).navigateTo(KidsConnection)
    }

    /** Selects a page; indexes outside the steps are ignored. */
    inner class PageSelector {
        fun selectPage(index: Int) {
            if (index < 0 || index >= steps.size) return
            currentPage = index
            pager.setCurrentItemIgnoreDisabled(index)
            // Only the shown step's state drives the next button.
            observedState?.removeObserver(proceedObserver)
            observedState = steps[index].getStepState()?.canProceed()?.also { it.observe(viewLifecycleOwner, proceedObserver) }
            updateNextButton()
        }
    }

    inner class StepAdapter : androidx.viewpager.widget.PagerAdapter() {
        override fun getCount(): Int = steps.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = steps[position].createView(container) ?: View(container.context)
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
