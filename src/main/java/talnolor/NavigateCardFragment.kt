package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A swipe card of the navigation along a connection, showing one of its sections ([item]).
 * The card's view is inflated from [getLayoutResId]; subclasses find and fill their views in
 * [bindViews].
 */
abstract class NavigateCardFragment(val item: ConnectionSectionItem) : Fragment() {

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)
        bindViews(view)
        return view
    }

    /** Finds and fills the card's views; called once the view is inflated. */
    open fun bindViews(view: View) {
    }
}
