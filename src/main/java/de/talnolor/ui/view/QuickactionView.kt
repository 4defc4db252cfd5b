package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * The bar of quick actions under a connection's details: push, share/export, calendar, map,
 * navigate, save and the tariff content. Which buttons show is decided by an [ActionConfig];
 * each button forwards its click to the listener set for it.
 */
class QuickactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Tells the bar which actions are offered. Every action is off unless a subclass enables it.
     */
    open class ActionVisibility {
        open fun getTariffLabel(): String? = null
        open fun isCalendarEnabled(): Boolean = false
        open fun isExportEnabled(): Boolean = false
        open fun hasTariffContent(): Boolean = false
        open fun isMapEnabled(): Boolean = false
        open fun isNavigateEnabled(): Boolean = false
        open fun isPushEnabled(): Boolean = false
        open fun isSaveEnabled(): Boolean = false
    }

    /** The configuration of the bar on the connection details. */
    open class ActionConfig : ActionVisibility()

    private val pushButton = addAction(R.string.haf_quickaction_push)
    private val exportButton = addAction(R.string.haf_quickaction_export)
    private val calendarButton = addAction(R.string.haf_quickaction_calendar)
    private val mapButton = addAction(R.string.haf_quickaction_map)
    private val navigateButton = addAction(R.string.haf_quickaction_navigate)
    private val saveButton = addAction(R.string.haf_quickaction_save)
    private val tariffButton = addAction(R.string.haf_quickaction_tariffs)

    init {
        orientation = HORIZONTAL
    }

    private fun addAction(textRes: Int): Button {
        val button = Button(context)
        button.setText(textRes)
        button.visibility = View.GONE
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return button
    }

    /**
     * Shows exactly the actions [config] enables; a null config hides them all. The tariff
     * button carries the config's label when it has one.
     */
    fun setConfig(config: ActionVisibility?) {
        pushButton.visibility = visibleIf(config?.isPushEnabled() == true)
        exportButton.visibility = visibleIf(config?.isExportEnabled() == true)
        calendarButton.visibility = visibleIf(config?.isCalendarEnabled() == true)
        mapButton.visibility = visibleIf(config?.isMapEnabled() == true)
        navigateButton.visibility = visibleIf(config?.isNavigateEnabled() == true)
        saveButton.visibility = visibleIf(config?.isSaveEnabled() == true)
        tariffButton.visibility = visibleIf(config?.hasTariffContent() == true)
        val label = config?.getTariffLabel()
        if (label != null) {
            tariffButton.text = label
        }
    }

    private fun visibleIf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    /** Marks the navigate action as running (selected) or not. */
    fun setNavigateButtonState(active: Boolean) {
        navigateButton.isSelected = active
    }

    /** Marks the connection as saved (selected) or not. */
    fun setSaveButtonState(saved: Boolean) {
        saveButton.isSelected = saved
    }

    /** Greys the push action out when no alert can be set for the connection. */
    fun setPushButtonUnavailable(unavailable: Boolean) {
        pushButton.isEnabled = !unavailable
    }

    /** Marks the push action as applying to single sections (activated) or to the connection. */
    fun setPushButtonInSections(inSections: Boolean) {
        pushButton.isActivated = inSections
    }

    /** Greys the map action out (e.g. while the journey has nothing to show on a map). */
    fun setMapButtonEnabled(enabled: Boolean) {
        mapButton.isEnabled = enabled
    }

    fun setPushListener(listener: OnClickListener?) = pushButton.setOnClickListener(listener)

    fun setExportListener(listener: OnClickListener?) = exportButton.setOnClickListener(listener)

    fun setCalendarListener(listener: OnClickListener?) = calendarButton.setOnClickListener(listener)

    fun setMapListener(listener: OnClickListener?) = mapButton.setOnClickListener(listener)

    fun setNavigateListener(listener: OnClickListener?) = navigateButton.setOnClickListener(listener)

    fun setSaveListener(listener: OnClickListener?) = saveButton.setOnClickListener(listener)

    fun setExtContentTariffsListener(listener: OnClickListener?) = tariffButton.setOnClickListener(listener)
}
