/*
 * True when the list holds the searched item and the second flag isn't true.
 */
package talnolor

class ListContainsPredicate(private val searchedItem: String) : Function2<List<String>?, Boolean?, Boolean> {
    override fun invoke(list: List<String>?, trfJDescriptionDialog: Boolean?): Boolean {
        return list?.contains(searchedItem) == true && trfJDescriptionDialog != true
    }
}
