package talnolor

import android.view.View

/**
 * The accessibility delegate every home screen module gets. It keeps the platform's behaviour; it
 * is the one place where the modules' accessibility can be changed together.
 */
class HomeModuleAccessibilityDelegate : View.AccessibilityDelegate()
