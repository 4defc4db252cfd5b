/*
 * Builds one onboarding page for editing a stored TakeMeThere item: page 1 shows a fixed home
 * text, and every other page shows an editable name field. initViewModel runs once per instance,
 * from createView or getPageModel, takes the stored item or a template, and fills an
 * activity-scoped TextViewModel with the name, icon and page texts. createView inflates the layout
 * and creates the controller once, then binds the views to the model on each call. onFinish keeps
 * the callback and has the controller either save or just close.
 */
package talnolor

import android.app.Application
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.TakeMeThereResourceProvider
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.spf.R as SpfR

open class TakeMeThereOnboardingPage(
    host: TalnolorScreen,
    private val viewNavigation: TalnolorViewHost,
    private val pageIndex: Int
) : Step(host) {
    private lateinit var viewModel: TextViewModel
    lateinit var pageController: OnboardingTakeMeThereController

    private var rootView: View? = null

    var onFinished: Runnable? = null

    override fun createView(container: ViewGroup?): View? {
        // Inflation, model setup and controller creation happen only on the first call, and later
        // calls reuse the same root view and only rebind it.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                R.layout.haf_screen_takemethere_item_edit_onboarding,
                container,
                false
            )
            initViewModel()
            pageController = OnboardingTakeMeThereController(
                this,
                context,
                viewNavigation,
                viewModel,
                host,
                "TakeMeThereOnboardingPage${OnboardingPages.pageName(pageIndex)}"
            )
        }

        rootView!!.findViewById<View>(R.id.layout_avatar)?.apply {
            setOnClickListener(
                ClickHandler(
                    pageController,
                    13
                )
            )
        }

        BindingUtils.bindDrawable(
            rootView!!.findViewById<ImageView>(SpfR.id.kidsapp_avatar_icon),
            host,
            viewModel.avatarDrawable
        )

        rootView!!.findViewById<ErasableEditText>(SpfR.id.input_takemethere_name)?.apply {
            BindingUtils.bindEditText(
                this.editText,
                host,
                viewModel.name
            )
            // secondSpan is null on page 1, where the field is hidden anyway because busy is true.
            setEditTextHint(viewModel.secondSpan)
            ViewUtils.setVisible(this, !viewModel.busy)
        }

        // This view is shown in place of the edit field only when busy, which means only on page
        // 1.
        rootView!!.findViewById<TextView>(SpfR.id.text_takemethere_name)?.apply {
            text = viewModel.pendingText
            ViewUtils.setVisible(this, viewModel.busy)
        }

        rootView!!.findViewById<TextView>(SpfR.id.button_takemethere_location)?.apply {
            BindingUtils.bindText(this, host, viewModel.locationSelectionText)

            hint = viewModel.thirdSpan
            setOnClickListener(ScreenClickHandler(this@TakeMeThereOnboardingPage, 6))
        }

        ViewUtils.setText(
            rootView!!.findViewById<TextView>(SpfR.id.text_takemethere_onboarding_page_description),
            viewModel.firstSpan
        )
        return rootView!!
    }

    /**
     * May run before createView, so the model is set up here too.
     */
    override fun getPageModel(): StepState? {
        initViewModel()
        return viewModel
    }

    /**
     * Needs createView to have run first, since pageController is only assigned there.
     */
    override fun onFinish(callback: Runnable?) {
        onFinished = callback

        if (!viewModel.hasChanges)
            pageController.closeEditor()
        else
            pageController.saveSafely()
    }

    private fun initViewModel() {
        // The lateinit check makes setup run at most once per page instance.
        if (::viewModel.isInitialized) return

        // page 1 edits the first stored item, every other page the second one
        val index = if (pageIndex == 1) 0 else 1
        // A stored item is used only if index is below itemCount, otherwise the template for that
        // index is used. For example, on page 2 with one stored item, index 1 is not below 1, so
        // the template is used.
        val item = TakeMeThereStore.getInstance().run {
            if (index < itemCount) {
                getItem(index)
            } else {
                null
            }
        } ?: TakeMeThereResourceProvider(context).getTemplateItem(index).let {
            // Later templates start without a name.
            if (index > 0) TakeMeThereItem("", it.iconKey, it.location, it.id) else it
        }

        val isFirstPage = pageIndex == 1

        // The model is scoped to the activity and keyed per page, so each page keeps its own
        // model, and a reused model is initialized again for each new page instance.
        viewModel =
            ViewModelProvider(host.requireActivity()).get(
                OnboardingPages.viewModelKey(pageIndex),
                TextViewModel::class.java
            )

        with(viewModel) {
            initialize(
                item.name,
                item.iconKey
            )
            // busy marks the first page, and the texts below and the view visibility in createView
            // branch on it.
            busy = isFirstPage
            firstSpan = SpannableString(
                getApplication<Application>().getString(
                    if (this.busy) {
                        SpfR.string.haf_kids_onboarding_home_page_description
                    } else {
                        SpfR.string.haf_kids_onboarding_favorite_page_text
                    }
                )
            )
            // The home text is formatted with the home label string inserted, and other pages get
            // null.
            pendingText =
                if (isFirstPage) getApplication<Application>().getString(
                    SpfR.string.haf_kids_onboarding_home_text,
                    getApplication<Application>().getString(SpfR.string.haf_takemethere_home)
                ) else null
            secondSpan =
                if (!isFirstPage) SpannableString(
                    getApplication<Application>().getString(SpfR.string.haf_kids_onboarding_favorite_page_name_hint)
                ) else null
            thirdSpan = SpannableString(
                getApplication<Application>().getString(
                    if (this.busy) {
                        SpfR.string.haf_kids_onboarding_home_page_location_hint
                    } else {
                        SpfR.string.haf_kids_onboarding_favorite_page_location_hint
                    }
                )
            )
        }
    }
}
