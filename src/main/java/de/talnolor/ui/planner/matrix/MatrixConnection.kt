package de.talnolor.ui.planner.matrix

/**
 * One connection of the [MatrixView], a column of its [sections] in travel order, headed by its
 * duration, changes and price texts.
 */
class MatrixConnection(val sections: List<MatrixSection>) {
    var durationText: CharSequence? = null
    var changesText: CharSequence? = null
    var priceText: CharSequence? = null
}
