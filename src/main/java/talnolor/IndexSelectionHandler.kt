/*
 * Passes a non-null selected index to the map view model and ignores null.
 */
package talnolor

class IndexSelectionHandler(val owner: ProductFilterList) : (Int?) -> Unit {

    override fun invoke(index: Int?) {
        index?.let { owner.mapViewModel.setSelectedIndex(it) }
    }
}
