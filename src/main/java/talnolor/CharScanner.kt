/*
 * Consumes a string through one shared cursor: the accept methods test with matches and move the
 * cursor only past characters that pass.
 */
package talnolor

class CharScanner(val source: String) {
    var position = 0;

    fun acceptIf(predicate: (Char) -> Boolean): Boolean {
        return if (matches(predicate)) {
            position++
            true
        } else {
            false
        }
    }

    fun acceptMany(predicate: (Char) -> Boolean): Boolean {
        // Fails unless at least one character matches, then consumes the whole run; digits of
        // "12a" leave position at 2.
        if (!matches(predicate)) {
            return false
        }

        while (matches(predicate)) {
            position++
        }

        return true
    }

    fun matches(predicate: (Char) -> Boolean): Boolean {
        return position < source.length && predicate(source[position])
    }
}
