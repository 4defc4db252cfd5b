/*
 * Combines grammars into one flat list, unpacking each nested FlattenedGrammar2 in place.
 */
package talnolor

class FlattenedGrammar2(
    sourceGrammars : List<BaseWithDefaults>
) : BaseWithDefaults(null), GrammarContainer {
    val grammars : List<BaseWithDefaults>

    init {
        val grammars = mutableListOf<BaseWithDefaults>()

        for(elem in sourceGrammars) {
            if(elem is FlattenedGrammar2) {
                // A nested instance was already flattened in its own init, so unpacking one level
                // leaves no nesting.
                grammars.addAll(elem.flattenedGrammars())
            }
            else {
                grammars.add(elem)
            }
        }
        this.grammars = grammars
    }

    override fun flattenedGrammars() = this.grammars
}
