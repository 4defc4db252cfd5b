/*
 * Base for location content templates. setLocation passes the location to every module. If the
 * tariff handler yields a request for the location's external content, it labels the external
 * button with the request and routes clicks to it. Subclasses supply the modules, button and
 * divider, which default to empty or null.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import de.talnolor.data.Location
import de.talnolor.utils.setVisible
import talnolor.ContentModule
import talnolor.RequestFactory
import talnolor.TariffLinkClickListener

abstract class ContentTemplateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    open val modules: List<ContentModule> = emptyList()

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun setLocation(location: Location, tariffHandler: RequestFactory) {
        modules.forEach { it.setLocation(location) }
        // With no request, the button and divider are left untouched and keep any state an earlier
        // location gave them.
        tariffHandler.create(location.extCont, null)?.let { request ->
            val text = request.label
            externalButton?.let {
                it.text = text
                it.setOnClickListener(TariffLinkClickListener(request, 1))
                // The button and divider show only when the label is non-empty.
                it.setVisible(!text.isNullOrEmpty())
            }
            divider.setVisible(!text.isNullOrEmpty())
        }
    }

    open val divider: View?
        get() = null

    open val externalButton: Button?
        get() = null
}
