package talnolor

/** A group of the debug info list (view type 1), shown as a header with [title]. */
class InfoGroupNode(@JvmField val title: String) : ViewHolderAdapter.ConnectionItemState(1) {
    val name: String
        get() = title
}

/** An entry of the debug info list (view type 2), shown as "key = value". */
class InfoEntry(@JvmField val key: String, @JvmField val value: String) : ViewHolderAdapter.ConnectionItemState(2)

/**
 * An input field of the debug info list (view type 4): shows [hint] and the text of
 * [textProvider], and passes each edit to [onTextChanged].
 */
class EditTextNode(
    @JvmField val hint: String,
    @JvmField val onTextChanged: ((CharSequence) -> Unit)?,
    @JvmField val textProvider: () -> String?
) : ViewHolderAdapter.ConnectionItemState(4)

typealias PrefTextItem = EditTextNode

/** Stores the edited text as the debug preference [key]. */
class PrefStateGetter(private val key: String) : (CharSequence) -> Unit {
    override fun invoke(text: CharSequence) {
        setPref(key, text.toString())
    }
}
