package talnolor

import android.content.Context

/**
 * The context the departure board request screen's view model takes its texts from.
 */
class StationBoardResourceProvider(@JvmField val context: Context)
