package talnolor

import android.content.Context

/**
 * The values read from three config sources: a context, a string and an int.
 */
class ContextConfig(val context: Context, val string: String, val intValue: Int)
