package talnolor

import android.view.View

/**
 * Click listener that passes its index to the callback of its [OptionUiBuilder].
 */
class IndexClickListener internal constructor(viaOptionUiBuilder: OptionUiBuilder,
                                              private val index: Int) : View.OnClickListener {
    private val owner: OptionUiBuilder = viaOptionUiBuilder

    override fun onClick(v: View?) {
        // The callback is looked up at click time, so one set later still applies; a null callback
        // does nothing.
        val callback = owner.viaCallback
        callback?.onIndex(index)
    }

}
