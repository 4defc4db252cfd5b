package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import talnolor.PairValue
import de.talnolor.utils.Text

fun View.bindDisabled(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    // This is the inverse of bindEnabled: true disables the view.
    liveData.observe(owner, Observer { isDisabled -> isEnabled = !isDisabled })
}

fun View.bindEnabled(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    liveData.observe(owner, Observer { enabled -> isEnabled = enabled })
}

fun View.bindVisibility(
        owner: LifecycleOwner,
        liveData: LiveData<out Boolean?>
) {
    // A null value counts as visible. Only false hides the view, and INVISIBLE keeps its layout
    // space.
    liveData.observe(owner) { isVisible ->
        this.visibility = if (isVisible != false) View.VISIBLE else View.INVISIBLE
    }
}

/**
 * Binds the [visibility] to [View.VISIBLE] when [liveData]'s value is `true` or [View.GONE] when `false`.
 * Will not bind to anything if this is `null`.
 */
fun View?.bindVisibleOrGone(
        owner: LifecycleOwner,
        liveData: LiveData<out Boolean?>
) {
    // For a null view no observer is registered at all.
    this?.let { view ->
        liveData.observe(owner) { isVisible ->
            view.visibility = if (isVisible == true) View.VISIBLE else View.GONE
        }
    }
}

/**
 * Binds the [visibility] to [View.VISIBLE] when [liveData]'s value is not `null` or [View.GONE] when it is `null`.
 */
fun <T> View.bindVisibleOrGoneOnNull(
        owner: LifecycleOwner,
        liveData: LiveData<T>
) {
    liveData.observe(owner) {
        // Any non-null value, including false or an empty string, shows the view.
        this.isGone = it == null
    }
}

/**
 * Binds the [visibility] to [View.VISIBLE] when [isEmpty] of the [CharSequence] value of [liveData] is `false` or [View.GONE] when `true`.
 */
fun <T : CharSequence> View.bindVisibleOrGoneOnEmpty(
        owner: LifecycleOwner,
        liveData: LiveData<T>
) {
    liveData.observe(owner) {
        this.isGone = it.isEmpty()
    }
}

/**
 * Binds the [isActivated] state (requires API 11) to the given [LiveData].
 */
fun View.bindActivated(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    liveData.observe(owner, Observer { activated -> isActivated = activated })
}

/**
 * Binds the [isSelected] state to the given [LiveData].
 */
fun View.bindSelected(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    liveData.observe(owner, Observer { selected -> isSelected = selected })
}

/**
 * Binds the image drawable to the [liveData].
 */
fun ImageView.bindDrawable(
        owner: LifecycleOwner,
        liveData: LiveData<Drawable>
) {
    liveData.observe(owner) { drawable -> setImageDrawable(drawable) }
}

/**
 * Binds [View]'s [android.view.View.isFocused] flag to [liveData].
 */
fun View.bindFocussed(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    // false clears focus, which Android then moves to the first focusable view.
    liveData.observe(owner, Observer { focussed -> if (focussed) requestFocus() else clearFocus() })
}

/**
 * Binds the checked state of the [Checkable] to the [liveData].
 */
fun Checkable.bindChecked(
        owner: LifecycleOwner,
        liveData: LiveData<Boolean>
) {
    liveData.observe(owner, Observer { value ->
        if (isChecked != value) {
            isChecked = value
        }
    })
}

/**
 * Binds the checked state of the [CompoundButton] to the [liveData] in both directions.
 */
fun CompoundButton.bindCompoundButton(
        owner: LifecycleOwner,
        liveData: MutableLiveData<Boolean>
) {
    // Setting isChecked calls the listener below, which writes back to liveData. The inequality
    // check stops that round trip from looping.
    liveData.observe(owner, Observer { value -> if (isChecked != value) isChecked = value })
    // This replaces any existing OnCheckedChangeListener on the button.
    setOnCheckedChangeListener { _, checked -> liveData.value = checked }
}

/**
 * Binds the [contentDescription] text of a view to the given string [liveData].
 */
fun View.bindContentDescription(
        owner: LifecycleOwner,
        liveData: LiveData<String>
) {
    liveData.observe(owner, Observer { description -> contentDescription = description })
}

/**
 * Binds the [tag] of a view to the given [Pair] [liveData]. The pair's first value is used as the tag key
 * and the second object as [tag].
 */
fun View.bindTag(
        owner: LifecycleOwner,
        liveData: LiveData<Pair<Int, Any>>
) {
    // Android requires the key to be an application resource id. Any other key throws
    // IllegalArgumentException.
    liveData.observe(owner, Observer { tagPair -> setTag(tagPair.first, tagPair.second) })
}

/**
 * Binds the text of the [EditText] to the [liveData] in both directions.
 */
fun EditText.bindEditText(
        owner: LifecycleOwner,
        liveData: MutableLiveData<String>
) {
    // Equal text is not set again, which would reset the cursor and fire the watcher. A null value
    // shows an empty field.
    liveData.observe(owner, Observer { value -> if (text.toString() != value) setText(value ?: "") })
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Only input while the field is the input method target is written back. Text set by
            // the observer above on an unfocused field stays one-way.
            if (isInputMethodTarget && charSequence.toString() != liveData.value) {
                liveData.value = charSequence.toString()
            }
        }

        override fun afterTextChanged(s: android.text.Editable) {

        }
    })
}

/**
 * Binds the [text] of an [TextView] to the given [CharSequence] [liveData].
 */
fun <T: CharSequence> TextView.bindText(
        owner: LifecycleOwner,
        liveData: LiveData<T>
) {
    liveData.observe(owner, Observer { value -> text = value })
}

fun TextView.bindTextResource(
        owner: LifecycleOwner,
        liveData: LiveData<Text>
) {
    // The Text is resolved against this view's context on each change.
    liveData.observe(owner, Observer { value -> text = value.get(context) })
}

/**
 * Binds the [contentDescription] of an [View] to the given [Text] [liveData].
 */
fun View.bindDescriptionResource(
        owner: LifecycleOwner,
        liveData: LiveData<Text>
) {
    liveData.observe(owner, Observer { text -> contentDescription = text.get(context) })
}

/**
 * The bindings of this file in the static form the callers use, e.g.
 * `BindingUtils.bindText(view, owner, liveData)`. A null view binds nothing.
 */
object BindingUtils {
    @JvmStatic fun bindDisabled(view: View?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindDisabled(owner, liveData) }
    @JvmStatic fun bindEnabled(view: View?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindEnabled(owner, liveData) }
    @JvmStatic fun bindVisibility(view: View?, owner: LifecycleOwner, liveData: LiveData<out Boolean?>) { view?.bindVisibility(owner, liveData) }
    @JvmStatic fun bindVisibleOrGone(view: View?, owner: LifecycleOwner, liveData: LiveData<out Boolean?>) { view.bindVisibleOrGone(owner, liveData) }
    @JvmStatic fun <T> bindVisibleOrGoneOnNull(view: View?, owner: LifecycleOwner, liveData: LiveData<T>) { view?.bindVisibleOrGoneOnNull(owner, liveData) }
    @JvmStatic fun <T : CharSequence> bindVisibleOrGoneOnEmpty(view: View?, owner: LifecycleOwner, liveData: LiveData<T>) { view?.bindVisibleOrGoneOnEmpty(owner, liveData) }
    @JvmStatic fun bindActivated(view: View?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindActivated(owner, liveData) }
    @JvmStatic fun bindSelected(view: View?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindSelected(owner, liveData) }
    @JvmStatic fun bindDrawable(view: ImageView?, owner: LifecycleOwner, liveData: LiveData<Drawable>) { view?.bindDrawable(owner, liveData) }
    @JvmStatic fun bindFocussed(view: View?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindFocussed(owner, liveData) }
    @JvmStatic fun bindChecked(view: Checkable?, owner: LifecycleOwner, liveData: LiveData<Boolean>) { view?.bindChecked(owner, liveData) }
    @JvmStatic fun bindCompoundButton(view: CompoundButton?, owner: LifecycleOwner, liveData: MutableLiveData<Boolean>) { view?.bindCompoundButton(owner, liveData) }
    @JvmStatic fun bindContentDescription(view: View?, owner: LifecycleOwner, liveData: LiveData<String>) { view?.bindContentDescription(owner, liveData) }
    /** The tag key is the pair's first value; a null view binds nothing. */
    @JvmStatic fun bindTag(view: View?, owner: LifecycleOwner, liveData: LiveData<PairValue<Int, Any?>>) {
        view ?: return
        liveData.observe(owner, Observer { tagPair -> view.setTag(tagPair.first, tagPair.second) })
    }
    @JvmStatic fun bindEditText(view: EditText?, owner: LifecycleOwner, liveData: MutableLiveData<String>) { view?.bindEditText(owner, liveData) }
    @JvmStatic fun bindTextResource(view: TextView?, owner: LifecycleOwner, liveData: LiveData<Text>) { view?.bindTextResource(owner, liveData) }
    /** A null text clears the description. */
    @JvmStatic fun bindDescriptionResource(view: View?, owner: LifecycleOwner, liveData: LiveData<Text?>) {
        view ?: return
        liveData.observe(owner, Observer { text -> view.contentDescription = text?.get(view.context) })
    }

    /** As [TextView.bindText]; a null value clears the text. */
    @JvmStatic
    fun <T : CharSequence?> bindText(view: TextView?, owner: LifecycleOwner, liveData: LiveData<T>) {
        view ?: return
        liveData.observe(owner, Observer { value -> view.text = value })
    }
}
