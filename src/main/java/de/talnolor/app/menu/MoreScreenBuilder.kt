/*
 * Collects menu groups in call order. Each group call builds a MoreScreenGroupBuilder with the
 * given title, lets the lambda fill it, and then appends it.
 */
package de.talnolor.app.menu

import androidx.annotation.StringRes

class MoreScreenBuilder {
    private val groups = ArrayList<MoreScreenGroupBuilder>()
    
    fun getGroups(): List<MoreScreenGroupBuilder> {
        return groups
    }
    
    fun group(@StringRes title: Int = 0, configure: (MoreScreenGroupBuilder) -> Unit) {
        groups.add(MoreScreenGroupBuilder(title).also{ configure(it) })
    }
}
