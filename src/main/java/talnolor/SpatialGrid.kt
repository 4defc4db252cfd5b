package talnolor

import android.graphics.Rect
import java.util.LinkedList

/**
 * Holds objects depending on a minimum distance between them.
 * With a maximum search distance, nearby objects can be found efficiently.
 */
class SpatialGrid(
        boundingBox: Rect,
        val radius: Int) {

    /**
     * radius must be positive. At zero, cellSize is 0 and the division in init throws
     * ArithmeticException. Example: radius 50 gives 100-unit cells.
     */
    val cellSize = 2 * radius
    val originX: Int = boundingBox.left
    val originY: Int = boundingBox.top
    val columns: Int
    val rows: Int
    val cells: Array<Array<MutableList<LocationListSummary>?>>

    /**
     * Creates a grid to search objects within the given bounds up to a given radius.
     * @param boundingBox A rectangle enclosing all objects that should be placed in the grid
     */
    init {
        boundingBox.let {
            // The +1 gives the right and bottom edges a cell of their own. For a width of 200 and
            // cellSize 100 that makes 3 columns, so x = 200 maps to column 2.
            columns = (it.right - originX) / cellSize + 1
            rows = (it.bottom - originY) / cellSize + 1
        }
        // Cells stay null until the first add into them.
        cells = Array(rows) { arrayOfNulls(columns) }
    }

    fun add(point: LocationListSummary) {
        val row = rowOf(point)
        val column = columnOf(point)
        cells[row][column]?.add(point) ?: kotlin.run {
            cells[row][column] = LinkedList<LocationListSummary>().apply { add(point) }
        }
    }

    /**
     * Here pageIndex serves as x, pageSize as y and maxResults as each entry's radius. block
     * receives the squared distance. Example: dx 3 and dy 4 give 25, and maxResults 2 + 4 gives 6,
     * whose square is 36, so this is a match.
     */
    fun forEachInRange(hl : LocationListSummary, row : Int, column : Int, block : (LocationListSummary, Int) -> Unit) {
        cells[row][column]?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {

                // entries flagged as selected are dropped from the cell
                iterator.next().let { oldHl ->
                    if(oldHl.selected) {
                        // Removing through the iterator avoids a ConcurrentModificationException.
                        // Selected entries are dropped for good, not just skipped.
                        iterator.remove()
                    } else {
                        val dx = hl.pageIndex - oldHl.pageIndex
                        val dy = hl.pageSize - oldHl.pageSize
                        val distanceSquared = dx * dx + dy * dy
                        val sumOfMaxResults = hl.maxResults + oldHl.maxResults
                        if (distanceSquared < sumOfMaxResults * sumOfMaxResults) {
                            block(oldHl, distanceSquared)
                        }
                    }
                }

            }
        }
    }

    fun forEachNearby(point: LocationListSummary, block: (LocationListSummary, Int) -> Unit) {
        val row = rowOf(point)
        val column = columnOf(point)

        // The point's own cell is always searched.
        forEachInRange(point, row, column, block)

        // Only the eight adjacent cells are visited. Results are complete only while radius +
        // maxResults stays within cellSize, i.e. maxResults ≤ radius.
        val maximumDistance = radius + point.maxResults
        val maxDistSquared = maximumDistance * maximumDistance

        // Points clamped into an edge cell can lie outside this rectangle. Their border distances
        // then grow, but the comparisons stay consistent.
        val currentCell = Rect(
                originX + column * cellSize,
                originY + row * cellSize,
                originX + (column + 1) * cellSize,
                originY + (row + 1) * cellSize)

        // calculate the squares of the border distances
        val leftBorderDistSquared = (point.pageIndex - currentCell.left) * (point.pageIndex - currentCell.left)
        val topBorderDistSquared = (point.pageSize - currentCell.top) * (point.pageSize - currentCell.top)
        val rightBorderDistSquared = (point.pageIndex - currentCell.right) * (point.pageIndex - currentCell.right)
        val bottomBorderDistSquared = (point.pageSize - currentCell.bottom) * (point.pageSize - currentCell.bottom)

        // search cell above current
        if (row > 0 && topBorderDistSquared < maxDistSquared) {
            // search top left neighbor if the cell is not at the left edge
            if (column > 0 && topBorderDistSquared + leftBorderDistSquared < maxDistSquared) {
                forEachInRange(point,  row - 1, column - 1, block)
            }

            forEachInRange(point,  row - 1, column, block)

            // search top right neighbor if the cell is not at the right edge
            if (column < columns - 1 && topBorderDistSquared + rightBorderDistSquared < maxDistSquared) {
                forEachInRange(point,  row - 1, column + 1, block)
            }
        }

        // search left neighbor
        if (column > 0 && leftBorderDistSquared < maxDistSquared) {
            forEachInRange(point, row, column - 1, block)
        }

        // search right neighbor
        if(column < columns - 1 && rightBorderDistSquared < maxDistSquared) {
            forEachInRange(point, row, column + 1,  block)
        }

        // search bottom cell
        if (row < rows - 1 && bottomBorderDistSquared < maxDistSquared) {
            // search bottom left neighbor if not in the bottom left corner
            if (column > 0 && leftBorderDistSquared + bottomBorderDistSquared < maxDistSquared) {
                forEachInRange(point,  row + 1, column - 1, block)
            }

            // search directly below
            forEachInRange(point,  row + 1, column, block)

            // search bottom right neighbor if not in the bottom right corner
            if (column < columns - 1 && rightBorderDistSquared + bottomBorderDistSquared < maxDistSquared) {
                forEachInRange(point,  row + 1, column + 1, block)
            }
        }
    }

    fun columnOf(hl : LocationListSummary): Int {
        // Coordinates outside the bounding box are clamped into the edge cells, so add and lookup
        // never index outside the array. Truncating division already maps -50 to column 0 when
        // cellSize is 100.
        return ((hl.pageIndex - originX) / cellSize).coerceIn(0, columns - 1)
    }
    fun rowOf(hl : LocationListSummary): Int {
        return ((hl.pageSize - originY) / cellSize).coerceIn(0, rows - 1)
    }

}
