package de.talnolor.utils

import de.talnolor.data.TalnolorDataTypes

/** Styles of the lines drawn for connections. */
object StyleUtils {
    /** Changes between two journeys are drawn as dotted line. */
    @JvmStatic
    fun getChangeLineStyle(): TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.DOTTED
}
