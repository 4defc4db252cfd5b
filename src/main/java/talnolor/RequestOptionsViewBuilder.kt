/*
 * Builds Android views for a tree of option definitions and wires each view both ways to the view
 * model's request params. User input is written back through viewModel.modifyParams, and each view
 * registers an Observer on viewModel.params through observeOptions to refresh its value, enabled
 * state and visibility. addOption dispatches on the definition type and element kind, and it
 * reaches nested groups through addGroupChildren. resetOption walks the same tree to clear stored
 * values in a params object. Options are looked up in viewModel.params.value at build time, so an
 * element whose option is absent or of the wrong type at that moment is skipped for good.
 */
package talnolor

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.request.options.ui.OptionsTooltip
import de.talnolor.spf.R
import de.talnolor.tooltip.TooltipBuilder
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.DetailedSeekBar
import de.talnolor.ui.view.ManagePassengersView
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.options.RequestOptionsUtils

/**
 * Builds the views for a tree of request option definitions and keeps them
 * in sync with the request parameters of the view model.
 */
abstract class RequestOptionsViewBuilder<RP : AbstractRequestParams>(
    @JvmField val context: Context, @JvmField val lifecycleOwner: LifecycleOwner, @JvmField val rootUiGroup: OptionUiGroup,
    @JvmField val viewModel: RequestParamsViewModel<RP>
) {

    /**
     * Callback type held in mValueChangedListener; in this class only its presence is checked,
     * when deciding whether a FRAME group gets its info button and click handler.
     */
    interface ValueChangedListener {
        fun onValueChanged(optionId: String, stringValue: String)
    }

    /**
     * Receives the click on a SUBSCREEN group button; building the children of that group is left
     * to the implementer.
     */
    interface GroupClickListener {
        fun onGroupClick(group: OptionUiGroup)
    }

    /**
     * Nullable collaborators are read while views are being built, so they must be set before
     * addOption runs. Every use checks for null, and a missing tooltip manager just means no
     * tooltips are shown.
     */
    @JvmField
    var mTooltipManager: TooltipBuilder? = null
    @JvmField
    var mValueChangedListener: ValueChangedListener? = null
    /**
     * Captured into the SUBSCREEN click handler at build time, so assigning it later does not
     * affect buttons that already exist.
     */
    @JvmField
    var mGroupClickListener: GroupClickListener? = null

    /**
     * Returns one display name per value description, so the array size follows valueDescriptions
     * rather than option.values. Entry i is looked up by the resource name valueDescriptions[i],
     * with option.values[i].toString() passed as the extra argument. For example, 2 descriptions
     * and 3 values give 2 names, and the third value gets no label. MENU and enum SLIDER callers
     * check that there are at least as many values as descriptions before calling.
     */
    fun getValueNames(
        element: OptionUiElement,
        option: EnumerableRequestOption<*>
    ): Array<String?> {
        return Array(element.valueDescriptions.size) { i ->
            TalnolorTextUtils.getResourceStringByName(
                context, element.valueDescriptions[i],
                option.values[i].toString()
            )
        }
    }

    fun getTooltipText(tooltip: OptionsTooltip): String {
        // A failed lookup yields an empty string, so tooltip display never receives null.
        return TalnolorTextUtils.getResourceStringByName(context, tooltip.key, -1) ?: ""
    }

    /**
     * Accepts only an IntRequestOption with both bounds set. This lets slider and time picker code
     * rely on a bounded range and skip the element whenever null comes back.
     */
    fun getIntOption(params: RP?, optionId: String): IntRequestOption? {
        if (params == null) {
            return null
        }
        val option = params.options[optionId]

        if (option is IntRequestOption && option.minValue != null && option.maxValue != null) {
            return option
        }

        return null
    }

    fun getFirstTooltip(definition: OptionUiDefinition): OptionsTooltip? {
        val tooltips = definition.tooltips
        // Only the first tooltip counts for display; a null or empty list gives null, and callers
        // then attach nothing.
        return if (tooltips != null && tooltips.isNotEmpty()) tooltips[0] else null
    }

    fun observeOptions(observer: Observer<in RP>) {
        // Each call adds a further observer tied to lifecycleOwner. Building the same definition
        // twice therefore leaves two observers updating two views.
        viewModel.params.observe(lifecycleOwner, observer)
    }

    /**
     * Mutates requestParams in place and does not publish anything itself. OPTION removes the
     * stored value for its key, PRODUCTS clears the product string, MANAGE_PASSENGERS swaps in
     * defaultRequestParams() for the tariff params, and any other type is left untouched.
     */
    open fun resetOption(uiDefinition: OptionUiDefinition, requestParams: RP) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.OPTION -> {
                val optionKey = (uiDefinition as OptionUiElement).optionKey
                requestParams.optionValues.remove(optionKey)
            }

            OptionUiDefinition.Type.GROUP -> resetGroup(uiDefinition as OptionUiGroup, requestParams)

            OptionUiDefinition.Type.PRODUCTS -> requestParams.products = ""

            OptionUiDefinition.Type.MANAGE_PASSENGERS -> requestParams.tariffRequestParams = requestParams.defaultRequestParams()

            else -> {}
        }
    }

    /**
     * Publishes a fresh copy of the current params, so every option view is bound anew.
     */
    open fun reloadOptions() {
        viewModel.modifyParams { }
    }

    /**
     * Recursion happens through resetOption, so nested groups are cleared to any depth in child
     * order.
     */
    fun resetGroup(group: OptionUiGroup, params: RP) {
        for (def in group.children) {
            resetOption(def, params)
        }
    }

    fun addDivider(parent: ViewGroup): View {
        // The view is inflated without attaching it, so the parent's layout params apply; it is
        // then appended to the end of the parent. The view is returned so callers can later toggle
        // it with the option it separates.
        val divider = LayoutInflater.from(context).inflate(
            R.layout.haf_divider_horizontal, parent, false
        )
        divider.background =
            ContextCompat.getDrawable(context, de.talnolor.R.drawable.haf_divider_indent_big)
        parent.addView(divider)
        return divider
    }

    /**
     * Enabled follows isActive and visibility follows isVisible; GONE also removes the layout
     * space. A null view is allowed, which covers the missing divider before the first child.
     */
    fun updateViewState(view: View?, definition: OptionUiDefinition, params: RP) {
        ViewUtils.setEnabled(view, definition.isActive(params))
        view?.visibility = if (definition.isVisible(params)) View.VISIBLE else View.GONE
    }

    fun addGroupChildren(parent: ViewGroup, group: OptionUiGroup) {
        val optionDefinitions = group.children
        // The list holds one slot per child, with null at index 0, so dividers[i] lines up with
        // optionDefinitions[i]. For example, 3 children give [null, d1, d2], where d1 sits above
        // child 1 and hides when child 1 hides.
        val dividers: MutableList<View?> = ArrayList()
        for (i in optionDefinitions.indices) {
            if (group.isAddDividers) {
                dividers.add(if (i > 0) addDivider(parent) else null)
            }
            addOption(parent, optionDefinitions[i])
        }
        if (group.isAddDividers) {
            // each divider follows the state of the option below it
            observeOptions(
                Observer<RP> { params ->
                    for (i in dividers.indices) {
                        updateViewState(dividers[i], optionDefinitions[i], params)
                    }
                }
            )
        }
    }

    /**
     * Used from click handlers: it shows the first tooltip's text through the manager and does
     * nothing if either the tooltip or the manager is missing.
     */
    fun showTooltip(uiElement: OptionUiDefinition) {
        val tooltip = getFirstTooltip(uiElement)
        if (tooltip != null) {
            mTooltipManager?.show(getTooltipText(tooltip))
        }
    }

    /**
     * TARGETED tooltips are anchored to the given view with the tooltip's priority, SCREEN
     * tooltips are not anchored, and any other type is ignored.
     */
    fun attachTooltip(view: View?, tooltip: OptionsTooltip) {
        val s = getTooltipText(tooltip)
        when (tooltip.tooltipType) {
            OptionsTooltip.TooltipType.TARGETED -> mTooltipManager?.showTargeted(
                s,
                2, view, 0, null, tooltip.priority
            )

            OptionsTooltip.TooltipType.SCREEN -> mTooltipManager?.showScreen(s, tooltip.priority)

            else -> {}
        }
    }

    /**
     * Each branch follows the same order: inflate, bind the input listener, register the params
     * observer, attach the first tooltip, then add the view to layout. An early return in any
     * branch means no view is added and no observer is registered for that element.
     */
    open fun addOption(layout: ViewGroup, uiDefinition: OptionUiDefinition) {
        when (uiDefinition.type) {
            OptionUiDefinition.Type.OPTION -> {
                val uiElement = uiDefinition as OptionUiElement

                when (uiElement.uiElement) {
                    OptionUiElement.UiElement.CHECKBOX -> {
                        // Uses the current params snapshot; with null params the option is null
                        // and the checkbox is skipped.
                        val option = viewModel.params.value
                            ?.options?.get(uiElement.optionKey)
                        if (option !is BoolRequestOption) {
                            return
                        }

                        // A definition with an icon gets the icon variant of the checkbox layout;
                        // the icon is set below either way.
                        val v = LayoutInflater.from(context).inflate(
                            if (uiElement.iconId == null) de.talnolor.android.R.layout.haf_option_checkbox else de.talnolor.android.R.layout.haf_option_icon_checkbox,
                            layout, false
                        )
                        val checkbox = v.findViewById<CheckBox>(R.id.check_my_checkbox)
                        checkbox.text = RequestOptionsUtils.getOptionName(context, uiElement)
                        // The click handler runs after the box has toggled, so isChecked is
                        // already the new state. That Boolean is stored under optionKey, and the
                        // tooltip is shown before the write.
                        checkbox.setOnClickListener {
                            showTooltip(uiElement)
                            viewModel.modifyParams { params ->
                                params.optionValues[uiElement.optionKey] = checkbox.isChecked
                            }
                        }
                        observeOptions(
                            OptionObserver(this, v, uiElement, checkbox)
                        )
                        val optionIconView = v.findViewById<ImageView>(R.id.image_product_icon)
                        ViewUtils.setImageDrawable(
                            optionIconView,
                            GraphicUtils.getDrawableByName(context, uiElement.iconId)
                        )
                        // Gives each inflated checkbox its own id in place of the shared layout
                        // id, so several checkbox rows in one hierarchy do not collide.
                        checkbox.id = ViewUtils.generateViewId()
                        val fistTooltip = getFirstTooltip(uiElement)
                        if (fistTooltip != null) {
                            attachTooltip(v, fistTooltip)
                        }
                        layout.addView(v)
                    }

                    OptionUiElement.UiElement.MENU -> {
                        val option =
                            RequestOptionsUtils.getEnumOption(
                                viewModel.params
                                    .getValue(), uiElement.optionKey
                            )
                        if (option == null) {
                            return
                        }

                        // Requires descriptions to exist and the values to cover them, which keeps
                        // getValueNames from indexing past option.values.
                        if (uiElement.valueDescriptions == null || option.values.size < uiElement.valueDescriptions.size) {
                            return
                        }

                        val v = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_complex_button, layout, false
                        ) as ComplexButton
                        val optionName = RequestOptionsUtils.getOptionName(context, uiElement)
                        val optionValues = getValueNames(uiElement, option)
                        v.setCaptionText(optionName)
                        v.setOnClickListener(EnumOptionClickListener(this, uiElement, option, optionName, optionValues))
                        observeOptions(
                            OptionValueObserver(this, v, uiElement, option, optionValues)
                        )
                        val uifirstTooltip = getFirstTooltip(uiElement)
                        if (uifirstTooltip != null) {
                            attachTooltip(v, uifirstTooltip)
                        }
                        layout.addView(v)
                    }

                    // An int option with bounds takes precedence; the enum path is used only when
                    // no such int option exists.
                    OptionUiElement.UiElement.SLIDER -> {
                        val root = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_seekbar, layout, false
                        ) as DetailedSeekBar

                        val intOption = getIntOption(viewModel.params.getValue(), uiElement.optionKey)
                        val enumOption =
                            RequestOptionsUtils.getEnumOption(
                                viewModel.params.getValue(),
                                uiElement.optionKey
                            )
                        if (intOption != null) {
                            val min = intOption.minValue?.toInt()
                            val max = intOption.maxValue?.toInt()
                            if (min != null && max != null) {
                                val step = intOption.step?.toInt() ?: 1
                                // The bar spans max - min positions. For example, min 5 and max 30
                                // give progress 0..25, and min is handed to the stepper and the
                                // observer to translate between progress and value. A missing step
                                // defaults to 1.
                                root.seekBar.max = max - min

                                // The stepper is typed against the base params class, so the
                                // builder is cast to that type.
                                @Suppress("UNCHECKED_CAST")
                                root.seekBar.setOnSeekBarChangeListener(
                                    IntOptionSeekBarStepper(
                                        step, this as RequestOptionsViewBuilder<AbstractRequestParams>, uiElement, intOption, min
                                    )
                                )
                                observeOptions(
                                    IntOptionSeekBarObserver(
                                        this, root, uiElement, intOption, min
                                    )
                                )
                            }
                        }
                        else if (enumOption != null && uiElement.valueDescriptions != null && enumOption.values.size >= uiElement.valueDescriptions.size) {
                            // One position per enum value; for example, 4 values give progress
                            // 0..3.
                            root.seekBar.max = enumOption.values.size - 1
                            @Suppress("UNCHECKED_CAST")
                            root.seekBar.setOnSeekBarChangeListener(
                                RequestOptionStepper(this as RequestOptionsViewBuilder<AbstractRequestParams>, uiElement, enumOption)
                            )
                            observeOptions(
                                OptionSeekBarObserver(
                                    this, root, uiElement, enumOption, getValueNames(
                                        uiElement, enumOption
                                    )
                                )
                            )
                        } else {
                            // Neither a bounded int option nor a matching enum option exists, so
                            // the slider is discarded before being added.
                            return
                        }

                        if (!uiElement.isHideOptionName) {
                            root.setTitle(RequestOptionsUtils.getOptionName(context, uiElement))
                        }

                        val firstTooltip = getFirstTooltip(uiElement)
                        if (firstTooltip != null) {
                            attachTooltip(root, firstTooltip)
                        }

                        layout.addView(root)
                    }

                    OptionUiElement.UiElement.TEXT -> {
                        val textView = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_hint_text, layout, false
                        ) as TextView
                        textView.text = RequestOptionsUtils.getOptionName(context, uiElement)
                        // The text is fixed at build time; only enabled state and visibility
                        // follow params.
                        observeOptions(
                            Observer<RP> { params -> updateViewState(textView, uiElement, params) }
                        )
                        val uiElementFirstTooltip = getFirstTooltip(uiElement)
                        if (uiElementFirstTooltip != null) {
                            attachTooltip(textView, uiElementFirstTooltip)
                        }
                        layout.addView(textView)
                    }

                    OptionUiElement.UiElement.RADIO -> {
                        val option =
                            RequestOptionsUtils.getEnumOption(
                                viewModel.params
                                    .getValue(), uiElement.optionKey
                            ) ?: return

                        val v = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_radio_group, layout, false
                        )
                        val actualView = v.findViewById<RadioGroup>(R.id.radio_option)
                        val titleView = v.findViewById<TextView>(R.id.text_radio_option)
                        ViewUtils.setText(titleView, RequestOptionsUtils.getOptionName(context, uiElement))
                        ViewUtils.setVisible(titleView, !uiElement.isHideOptionName)

                        // Adding radio buttons
                        val optionValues = getValueNames(uiElement, option)

                        for (i in optionValues.indices) {
                            val radio = LayoutInflater.from(context).inflate(
                                de.talnolor.android.R.layout.haf_option_radio_button, layout, false
                            ) as RadioButton
                            // Each button id equals its value index, so the checked id maps
                            // directly to a position in option.values. Dividers go between buttons
                            // only; for example, 3 values get dividers after buttons 0 and 1.
                            radio.id = i
                            radio.text = optionValues[i]

                            actualView.addView(radio)
                            if (uiElement.isAddDividers && i < optionValues.size - 1) {
                                addDivider(actualView)
                            }
                        }

                        actualView.setOnCheckedChangeListener(RadioCheckListener(this, uiElement, option))
                        observeOptions(
                            OptionObserver(uiElement, actualView, v, option)
                        )
                        val fistTooltip = getFirstTooltip(uiElement)
                        if (fistTooltip != null) {
                            attachTooltip(v, fistTooltip)
                        }
                        layout.addView(v)
                    }

                    OptionUiElement.UiElement.TIMEPICKER -> {
                        // Requires a bounded int option like the slider does. No params observer
                        // is registered in this branch.
                        val option = getIntOption(viewModel.params.value, uiElement.optionKey)
                            ?: return
                        val v = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_complex_button, layout, false
                        ) as ComplexButton
                        val optionName = RequestOptionsUtils.getOptionName(context, uiElement)
                        v.setCaptionText(optionName)
                        v.setOnClickListener(IntOptionClickListener(this, uiElement, option, optionName))
                        val uifirstTooltip = getFirstTooltip(uiElement)
                        if (uifirstTooltip != null) {
                            attachTooltip(v, uifirstTooltip)
                        }
                        layout.addView(v)
                    }

                    else -> {}
                }
            }

            OptionUiDefinition.Type.GROUP -> {
                val group = uiDefinition as OptionUiGroup

                // An empty group produces nothing, not even a FRAME header or a SUBSCREEN button.
                if (group.children.isEmpty()) {
                    return
                }

                when (group.groupType) {
                    // Children go straight into the same layout with no header of their own.
                    OptionUiGroup.GroupType.INLINE -> {
                        addGroupChildren(layout, group)
                    }

                    // The header is added first, and the children are then added to layout as its
                    // siblings rather than inside groupLayout. Because of this, the header's
                    // enabled state and visibility do not cascade to the children.
                    OptionUiGroup.GroupType.FRAME -> {
                        val groupLayout = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_info_bar, layout, false
                        ) as ViewGroup

                        val optionName = RequestOptionsUtils.getOptionName(context, group)

                        ViewUtils.setTextAndVisibility(
                            groupLayout.findViewById<TextView>(R.id.text_option_header),
                            optionName
                        )

                        // The info icon and click handler appear only when the group has a
                        // non-empty url and mValueChangedListener is set at build time.
                        if (!TextUtils.isEmpty(group.url) && mValueChangedListener != null) {
                            val infoButton =
                                groupLayout.findViewById<ImageView>(R.id.image_option_header_info)
                            infoButton.setImageDrawable(
                                ContextCompat.getDrawable(
                                    context, de.talnolor.android.R.drawable.haf_ic_options_info
                                )
                            )
                            groupLayout.setOnClickListener(UrlClickListener(this, group, optionName))
                        }

                        observeOptions(Observer<RP> { params -> updateViewState(groupLayout, group, params) })
                        layout.addView(groupLayout)
                        addGroupChildren(layout, group)
                    }

                    // Only a single button is built here; the group's children are not added to
                    // this layout.
                    OptionUiGroup.GroupType.SUBSCREEN -> {
                        val v = LayoutInflater.from(context).inflate(
                            de.talnolor.android.R.layout.haf_option_complex_button, layout, false
                        ) as ComplexButton
                        v.setCaptionText(RequestOptionsUtils.getOptionName(context, group))
                        val groupFirstTooltip = getFirstTooltip(group)
                        if (groupFirstTooltip != null) {
                            attachTooltip(v, groupFirstTooltip)
                        }
                        val groupClickListener = mGroupClickListener
                        if (groupClickListener != null) {
                            v.setOnClickListener {
                                showTooltip(group)
                                groupClickListener.onGroupClick(group)
                            }
                        }
                        observeOptions(Observer<RP> { params -> updateViewState(v, group, params) })
                        layout.addView(v)
                    }

                    else -> {}
                }
            }

            OptionUiDefinition.Type.PRODUCTS -> {
                val root = LayoutInflater.from(context).inflate(
                    de.talnolor.android.R.layout.haf_option_products, layout, false
                ) as ProductSelectionView

                val tips = uiDefinition.tooltips
                val manager = mTooltipManager
                // Tooltip wiring needs both a manager and at least one tooltip.
                if (manager != null && tips != null && tips.isNotEmpty()) {
                    root.setViewSelectedListener(TripleHolder(uiDefinition, manager, this))

                    for (tip in tips) {
                        // Tooltips without a target tag, or whose tag matches no view inside the
                        // product selector, are skipped.
                        val tag = tip.targetTag ?: continue
                        val view: View = root.findViewWithTag<View>(tag.toInt()) ?: continue
                        attachTooltip(view, tip)
                    }
                }

                // Selection changes arrive as a bitmask and are stored as the product string by
                // ProductSelectionHandler.
                root.setSelectionChangedListener(ProductSelectionHandler())
                observeOptions(ChangeObserver3(root, this, 6))
                observeOptions(Observer<RP> { params -> updateViewState(root, uiDefinition, params) })
                layout.addView(root)
            }

            OptionUiDefinition.Type.MANAGE_PASSENGERS -> {
                // Uses the context of the layout it is added to rather than the builder's context
                // field, which this local name shadows.
                val context = layout.context
                val ManagePassengersView = ManagePassengersView(context)
                // All three input callbacks receive viewModel directly instead of the builder.
                ManagePassengersView.setPlusMinusClickListener(TravellerClickListener(viewModel))
                ManagePassengersView.setValidTicketsChangedListener(CheckedChangeHandler(viewModel))
                ManagePassengersView.setBikeSpaceChangedListener(CheckBoxClickListener(viewModel))
                observeOptions(Observer<RP> { params -> updateViewState(ManagePassengersView, uiDefinition, params) })
                observeOptions(DispatchingObserver(ManagePassengersView, 3))
                layout.addView(ManagePassengersView)
            }

            else -> {}
        }
    }

    /**
     * Inner class so it can reach viewModel. Each selection change replaces params.products with
     * the string form of the bitmask, which is the same field that resetOption clears to an empty
     * string.
     */
    inner class ProductSelectionHandler : ProductSelectionListener {
        override fun onSelectionChanged(bitmask: Int) {
            viewModel.modifyParams { params -> params.products = TalnolorProductsUtils.getProductSetAsString(bitmask) }
        }
    }
}
