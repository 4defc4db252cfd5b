package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import talnolor.Connection
import talnolor.JourneySection

/**
 * The products of a connection in a simple connection row: the names of its journey sections in
 * travel order, walks left out.
 */
open class SimpleProductsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setConnection(connection: Connection?) {
        val names = ArrayList<String>()
        if (connection != null) {
            for (i in 0 until connection.sectionCount) {
                val section = connection.getSection(i)
                if (section is JourneySection && section.name != null) {
                    names.add(section.name)
                }
            }
        }
        text = names.joinToString(" › ")
        contentDescription = names.joinToString(", ")
    }
}
