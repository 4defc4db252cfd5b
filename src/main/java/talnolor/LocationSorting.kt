package talnolor

import de.talnolor.data.Location

/**
 * Order of the locations found around a position: nearest first.
 */
object LocationSorting {
    @JvmField
    val comparator: Comparator<Location> = compareBy { it.distance }
}
