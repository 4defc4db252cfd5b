package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.TalnolorDataTypes
import talnolor.ConnectionSection
import talnolor.DrawStyle
import talnolor.StyledProductIcon

/**
 * Resources of the line drawn along a section in detail views: the product's resources plus the
 * colour and style of the line. A detail style with a colour wins over the product's background
 * colour.
 */
open class StyledLineResourceProvider(
    context: Context,
    icon: StyledProductIcon?,
    private val detailStyle: DrawStyle?,
    private val defaultLineStyle: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID
) : ProductResourceProvider(context, icon) {

    /** Colour of the line: the detail style's colour, else the product's background colour. */
    val lineBackgroundColor: Int
        get() = detailStyle?.color?.takeIf { it != 0 } ?: backgroundColor

    /** Style of the line: the detail style's, else solid (dotted for changes). */
    val lineStyle: TalnolorDataTypes.LineStyle
        get() = detailStyle?.lineStyle ?: defaultLineStyle

    companion object {
        /** The line of a connection section, styled by its detail style. */
        @JvmStatic
        fun forDetails(context: Context, section: ConnectionSection): StyledLineResourceProvider =
            StyledLineResourceProvider(context, section.icon, section.detailStyle)

        /** The line of a journey, styled by its detail style. */
        @JvmStatic
        fun forDetails(context: Context, journey: Journey): StyledLineResourceProvider =
            StyledLineResourceProvider(context, journey.icon, journey.detailStyle)

        /** The dotted line of a change between two journeys. */
        @JvmStatic
        fun forChange(context: Context): StyledLineResourceProvider =
            StyledLineResourceProvider(context, null, null, TalnolorDataTypes.LineStyle.DOTTED)
    }
}
