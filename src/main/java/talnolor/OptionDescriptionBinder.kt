/*
 * Sets each changed value as the view's description, casting it by kind: 0 casts to CharSequence,
 * any other kind casts to String.
 */
package talnolor

import de.talnolor.ui.view.OptionDescriptionView

/**
 * change listener
 */
class OptionDescriptionBinder(
    val view: OptionDescriptionView,
    val kind: Int
) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> view.setDescription(value as CharSequence?)
            else -> view.setDescription(value as String?)
        }
    }
}
