/*
 * Wraps a Context for later use; the type argument does not change what is stored.
 */
package talnolor

import android.content.Context

class ContextHolder(context: Context, type: Int) {

    val context: Context

    init {
        if (type != 1) {
            this.context = context
        } else {
            this.context = context
        }
    }
}
