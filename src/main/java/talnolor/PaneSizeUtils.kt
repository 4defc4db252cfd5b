package talnolor

import android.content.Context

/**
 * Sizes of the content panes of the home modules.
 */
object PaneSizeUtils {

    /**
     * The height of a content pane [width] pixels wide: the pane keeps an aspect ratio of 2:1, so
     * the connection it shows keeps its proportions on every screen width.
     */
    @JvmStatic
    fun getHeightForWidth(context: Context, width: Int): Int = width / 2
}
