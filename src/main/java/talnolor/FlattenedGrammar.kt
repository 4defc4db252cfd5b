/*
 * Collects the source grammars in order into one list, replacing each FlattenedGrammar with its
 * already flattened members.
 */
package talnolor

class FlattenedGrammar(sourceGrammars: List<Grammar>) : Grammar(), GrammarGroup {
    private val flattened: MutableList<Grammar> = ArrayList()

    init {
        for (wr in sourceGrammars) {
            if (wr is FlattenedGrammar) {
                flattened.addAll((wr as GrammarGroup).grammars())
                continue
            }
            // Other grammar groups are kept as single entries.
            flattened.add(wr)
        }
    }

    override fun grammars(): List<Grammar> {
        return flattened
    }
}
