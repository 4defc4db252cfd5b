/*
 * Announces text to a screen reader and checks whether one is active. Both treat the reader as
 * active only when the AccessibilityManager exists, is enabled and has touch exploration on. The
 * resource-id overload resolves the text and delegates to the CharSequence overload. The
 * AccessibilityUtils object forwards to these extension functions for static callers.
 */
@file:JvmName("AccessibilityUtilsKt")

package de.talnolor.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import androidx.core.content.ContextCompat

fun Context.announceForAccessibility(messageResId: Int) {
    announceForAccessibility(getText(messageResId))
}

fun isScreenReaderEnabled(context: Context?): Boolean {
    // A null context or a missing service yields false, because the safe call turns the comparison
    // into null == true.
    return context != null && ContextCompat.getSystemService(context, AccessibilityManager::class.java)
        ?.let { it.isEnabled && it.isTouchExplorationEnabled } == true
}

fun Context.announceForAccessibility(message: CharSequence) {
    val accessibilityManager = ContextCompat.getSystemService(this, AccessibilityManager::class.java)
    if (accessibilityManager != null && accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
        val accessibilityEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        accessibilityEvent.text.add(message)
        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
    }
}

/** The functions of this file in the static form the callers use. */
object AccessibilityUtils {
    @JvmStatic fun announceForAccessibility(context: Context, messageResId: Int) = context.announceForAccessibility(messageResId)
    @JvmStatic fun announceForAccessibility(context: Context, message: CharSequence) = context.announceForAccessibility(message)
    @JvmStatic fun isScreenReaderEnabled(context: Context?): Boolean = de.talnolor.utils.isScreenReaderEnabled(context)
}
