package de.talnolor.ui.planner.matrix

import android.graphics.Bitmap

/**
 * One section of a connection in the [MatrixView]: a bar from [departureTime] to [arrivalTime]
 * (milliseconds since the epoch) in [color], labelled with [line] and the product [icon].
 */
class MatrixSection(
    val departureTime: Long,
    val arrivalTime: Long,
    val line: String?,
    val color: Int,
    val icon: Bitmap?
)
