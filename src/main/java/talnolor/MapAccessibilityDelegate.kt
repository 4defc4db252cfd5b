/*
 * Makes a map view act as a single described, focusable accessibility node that hides its children
 * until the first accessibility click, then hands accessibility back to the children. The
 * constructor applies the active state, and the first ACTION_CLICK reverts it and sets
 * actionConsumed. After that, the click action is no longer advertised and further clicks go to
 * default handling. The view is held weakly, so state changes are skipped once it has been
 * collected.
 */
package talnolor

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.children
import de.talnolor.android.map.R
import java.lang.ref.WeakReference

class MapAccessibilityDelegate(view: View) : View.AccessibilityDelegate() {

    private val viewRef = WeakReference(view)

    init {
        getViewRef()?.let {
            applyAccessibilityState(it, true)
        }
    }

    private fun getViewRef(): View? = viewRef.get()

    private fun applyAccessibilityState(view: View, appState: Boolean) {
        view.contentDescription = if (appState) {
            view.context.resources.getString(R.string.haf_map_content_description)
        } else {
            null
        }
        // isScreenReaderFocusable exists from API 28. Older versions fall back to plain
        // focusability, which also affects keyboard focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.isScreenReaderFocusable = appState
        } else {
            @Suppress("DEPRECATION")
            view.isFocusable = appState
        }

        // Only activation forces YES on the view itself. Deactivation leaves the view's own
        // importance as it was.
        view.takeIf { appState }?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // While active, children and their descendants are hidden. Afterwards they return to AUTO.
        // Views that are not a ViewGroup skip this step.
        view.let { it as? ViewGroup }?.children?.forEach {
            it.importantForAccessibility = if (appState) {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }
    }

    private var actionConsumed: Boolean = false

    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // After the first click has been consumed, the click action is no longer offered to
        // accessibility services.
        info?.takeIf { !actionConsumed }
            ?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return when (action) {
            AccessibilityNodeInfo.ACTION_CLICK -> {
                if (!actionConsumed) {
                    getViewRef()?.let {
                        applyAccessibilityState(it, false)
                    }
                    actionConsumed = true
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }
            else -> {
                super.performAccessibilityAction(host, action, args)
            }
        }
    }
}
