/*
 * Builds the header of the connection request form: the start and target fields, the position,
 * switch, now and date buttons, an options control, a passengers button and the search button. The
 * constructor reads app settings once, inflates a compact or a normal layout, and chooses one
 * options-button variant through a ViewStub. It then looks up the remaining child views, any of
 * which may be missing from a layout. setActions routes clicks to a ConnectionRequestActions.
 * setViewModel binds LiveData from a ConnectionRequestViewModel to view state for a given
 * lifecycle owner.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.setVisible
import talnolor.AppSettings
import talnolor.ConnectionRequestActions
import talnolor.ConnectionRequestViewModel

class ConnectionRequestHeaderView constructor(
        context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
	/**
	 * All child references are nullable because findViewById returns null when the chosen layout
	 * lacks an id. Every later use checks for null first.
	 */
	private val optionsTextButton: TextView?
	private val optionsButton: Button?
	private val startInput: TextView?
	private val targetInput: TextView?
	private val startDivider: View?
	private val targetDivider: View?
	private val currentPositionButton: ImageButton?
	private val switchDirectionButton: ImageButton?
	private val nowButton: TextView?
	private val optionsComplexButton: ComplexButton?
	private val searchButton: OnlineOfflineSearchButton?

	/** The search button, whose label the screen may change. */
	val actionButton: OnlineOfflineSearchButton?
		get() = searchButton
	private val optionsDescription: OptionDescriptionView?
	private val dateTimeButton: View?
	private val managePassengersButton: Button?

	init {
		// Settings are read only here, so a change to them after construction does not affect an
		// existing header.
		val compactStyle = AppSettings.instance.getBoolean("REQUEST_COMPACT_STYLE", false)
		val hideOptions = AppSettings.instance.getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false)
		val showOptionsInScreen = AppSettings.instance.getBoolean("REQUEST_OPTIONS_IN_SCREEN", false)
		val optionsButtonAsComplex = AppSettings.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false)
		val optionsButtonAsIcon = AppSettings.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)
		val optionsButtonAsToggle = AppSettings.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)
		val showCurrentPosition = AppSettings.instance.getBoolean("REQUEST_START_CURRENT_POS", true)
		val optionResetEnabled = AppSettings.instance.isRequestOptionsResetEnabled
		val searchMethod = AppSettings.instance.getSearchMethod()

		orientation = VERTICAL
		layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

		// inflate layout
		if (compactStyle) {
			// The compact style is forced onto the context's theme before inflation, so theme
			// attributes in the compact layout resolve to compact values. This also affects
			// anything else later inflated with the same theme.
			context.getTheme().applyStyle(R.style.HaConTheme_CompactStyle, true)
			LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
		} else {
			LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this, true)
		}

		// setup views
		val viewStubOptions = findViewById<ViewStub>(de.talnolor.spf.R.id.button_options)
		// The stub is replaced by one variant, chosen in order: icon, then toggle, then text
		// button. For example, icon false and toggle true gives the toggle layout. Each branch
		// assigns both vals, as Kotlin requires for vals set in init.
		if (viewStubOptions != null && !hideOptions) {
			if (optionsButtonAsIcon) {
				viewStubOptions.setLayoutResource(R.layout.haf_view_imagebutton_options)
				// The inflated root is cast directly, so the icon layout's root must be a Button.
				// The toggle layout's root is a container, and its button is found by id.
				optionsButton = viewStubOptions.inflate() as Button
				optionsTextButton = null
			} else if (optionsButtonAsToggle) {
				viewStubOptions.setLayoutResource(R.layout.haf_view_togglebutton_options)
				optionsButton = viewStubOptions.inflate().findViewById<Button>(de.talnolor.spf.R.id.button_options)
				optionsTextButton = null
			} else {
				viewStubOptions.setLayoutResource(if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options)
				// Here the root of the text-button layout must be a TextView.
				optionsTextButton = viewStubOptions.inflate() as TextView
				optionsButton = null
			}
		} else {
			optionsButton = null
			optionsTextButton = null
		}
		startInput = findViewById<TextView>(de.talnolor.spf.R.id.input_start)
		targetInput = findViewById<TextView>(de.talnolor.spf.R.id.input_target)
		startDivider = findViewById<View>(de.talnolor.spf.R.id.input_start_divider)
		targetDivider = findViewById<View>(de.talnolor.spf.R.id.input_target_divider)
		currentPositionButton = findViewById<ImageButton>(de.talnolor.spf.R.id.button_current_position)
		switchDirectionButton = findViewById<ImageButton>(de.talnolor.spf.R.id.button_switch_direction)
		nowButton = findViewById<TextView>(de.talnolor.spf.R.id.button_now)
		optionsComplexButton = findViewById<ComplexButton>(de.talnolor.spf.R.id.button_options_complex)
		searchButton = findViewById<OnlineOfflineSearchButton>(de.talnolor.spf.R.id.button_search)
		optionsDescription = findViewById<OptionDescriptionView>(de.talnolor.spf.R.id.options_description)
		dateTimeButton = findViewById<View>(de.talnolor.spf.R.id.button_datetime)
		managePassengersButton = findViewById<Button>(R.id.button_manage_passengers)

		GraphicUtils.invalidateVectorCache(currentPositionButton)

		// In complex mode only the complex button and its divider show, and the other options
		// views are hidden. Otherwise the text button shows only when REQUEST_OPTIONS_IN_SCREEN is
		// set, and the icon or toggle button keeps its layout visibility.
		if (optionsButtonAsComplex) {
			setVisible(findViewById<View>(de.talnolor.spf.R.id.divider_options_complex), true)
			setVisible(optionsComplexButton, true)
			setVisible(optionsTextButton, false)
			setVisible(optionsButton, false)
			setVisible(optionsDescription, false)
		} else {
			setVisible(optionsTextButton, showOptionsInScreen)
			optionsDescription?.setResetButtonVisibility(if (optionResetEnabled) View.VISIBLE else View.GONE)
		}

		// hide current-position button if we are in offline-mode or current position is disabled
		if ((searchMethod == MainConfig.SearchMethod.OFFLINE || !showCurrentPosition) && currentPositionButton != null) {
			// INVISIBLE rather than GONE keeps the button's space, so the start field does not
			// shift.
			currentPositionButton.visibility = View.INVISIBLE
		}
	}

	/**
	 * Only views that exist get listeners. Calling this again replaces the click listeners with
	 * ones that point to the new actions.
	 */
	fun setActions(actions: ConnectionRequestActions) {
		if (searchButton != null) {
			searchButton.setOnSearchListener { actions.search() }
		}
		if (startInput != null) {
			startInput.setOnClickListener { actions.selectStart() }
		}
		if (targetInput != null) {
			targetInput.setOnClickListener { actions.selectTarget() }
		}
		if (currentPositionButton != null) {
			currentPositionButton.setOnClickListener { actions.useCurrentPosition() }
		}
		if (switchDirectionButton != null) {
			switchDirectionButton.setOnClickListener { actions.switchDirection() }
		}
		if (nowButton != null) {
			nowButton.setOnClickListener { actions.setNow() }
		}

		// one listener shared by all option views
		val optionsClickListener = View.OnClickListener { actions.showOptions() }
		// Every options view opens the same options action, so the chosen variant needs no extra
		// wiring.
		optionsTextButton?.setOnClickListener(optionsClickListener)
		optionsButton?.setOnClickListener(optionsClickListener)
		optionsComplexButton?.setOnClickListener(optionsClickListener)
		optionsDescription?.setOnClickListener(optionsClickListener)
		// Both the reset button and a swipe on the description reset the options.
		optionsDescription?.setResetClickListener { actions.resetOptions() }
		optionsDescription?.setOnSwipeListener { actions.resetOptions() }

		managePassengersButton?.setOnClickListener { actions.managePassengers() }
	}

	/**
	 * Each binding is scoped to the owner's lifecycle. The direct observe calls add a new observer
	 * on each call, so calling this twice binds the views twice.
	 */
	fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
		// bind start
		if (startInput != null) {
			BindingUtils.bindText(startInput, owner, viewModel.fromName)
			BindingUtils.bindTag(startInput, owner, viewModel.fromLocation)
			BindingUtils.bindDescriptionResource(startInput, owner, viewModel.fromText)
			// The start field's selected and focused states follow showOptions and clearEnabled,
			// so any state-based styling on it reflects those flags.
			BindingUtils.bindSelected(startInput, owner, viewModel.showOptions)
			BindingUtils.bindFocussed(startInput, owner, viewModel.clearEnabled)
			// Like most controls here, the field is disabled while loading is true, which stops
			// edits during a running search.
			BindingUtils.bindDisabled(startInput, owner, viewModel.loading)
		}
		if (startDivider != null) {
			BindingUtils.bindSelected(startDivider, owner, viewModel.showOptions)
		}

		// bind target
		if (targetInput != null) {
			BindingUtils.bindText(targetInput, owner, viewModel.toName)
			BindingUtils.bindTag(targetInput, owner, viewModel.toLocation)
			BindingUtils.bindDescriptionResource(targetInput, owner, viewModel.toText)
			// The target field's selected state and its divider both follow swapEnabled, and its
			// focused state follows dateEnabled.
			BindingUtils.bindSelected(targetInput, owner, viewModel.swapEnabled)
			BindingUtils.bindFocussed(targetInput, owner, viewModel.dateEnabled)
			BindingUtils.bindDisabled(targetInput, owner, viewModel.loading)
		}
		if (targetDivider != null) {
			BindingUtils.bindSelected(targetDivider, owner, viewModel.swapEnabled)
		}

		// bind start buttons
		if (currentPositionButton != null) {
			BindingUtils.bindDisabled(currentPositionButton, owner, viewModel.loading)
			BindingUtils.bindTag(currentPositionButton, owner, viewModel.fromLocationValue)

		}
		if (switchDirectionButton != null) {
			BindingUtils.bindDisabled(switchDirectionButton, owner, viewModel.loading)
			// The switch button stays gone until a start location is present.
			BindingUtils.bindVisibleOrGone(switchDirectionButton, owner, viewModel.fromLocationPresent)
		}
		if (nowButton != null) {
			BindingUtils.bindDisabled(nowButton, owner, viewModel.loading)
			BindingUtils.bindVisibleOrGone(nowButton, owner, viewModel.nowButtonVisible)
		}

		// bind options hint
		if (optionsTextButton != null) {
			BindingUtils.bindDisabled(optionsTextButton, owner, viewModel.loading)
		}
		if (optionsButton != null) {
			BindingUtils.bindDisabled(optionsButton, owner, viewModel.loading)
			BindingUtils.bindActivated(optionsButton, owner, viewModel.optionsSummaryPresent)
			BindingUtils.bindDescriptionResource(optionsButton, owner, viewModel.optionsText)
		}
		if (optionsComplexButton != null) {
			// The complex button and the description view below both observe optionsDescription,
			// so whichever one is shown gets the same text.
			viewModel.optionsDescription.observe(owner) { optionsComplexButton.setSummaryText(it) }
		}
		// This is registered even when the passengers button is missing, and the safe call then
		// makes each update do nothing.
		viewModel.passengersDescription.observe(owner) { managePassengersButton?.text = it }

		// bind action button
		if (searchButton != null) {
			BindingUtils.bindDisabled(searchButton, owner, viewModel.loading)
			// The search button's visibility follows passengersEnabled, not loading. Loading only
			// disables it.
			BindingUtils.bindVisibleOrGone(searchButton, owner, viewModel.passengersEnabled)
		}

		// bind options buttons
		if (optionsDescription != null) {
			viewModel.optionsDescription.observe(owner) { optionsDescription.setDescription(it) }
			// The description view is shown or gone by optionsHintVisible, which overrides the
			// GONE set in init for complex mode once the LiveData emits.
			BindingUtils.bindVisibleOrGone(optionsDescription, owner, viewModel.optionsHintVisible)
			viewModel.swipeToDeleteEnabled.observe(owner) { optionsDescription.setSwipeEnabled(it) }
		}

		// bind date button
		if (dateTimeButton != null) {
			// The date button's focused state follows requestEnabled, and it is disabled while
			// loading.
			BindingUtils.bindFocussed(dateTimeButton, owner, viewModel.requestEnabled)
			BindingUtils.bindDisabled(dateTimeButton, owner, viewModel.loading)
		}
	}
}
