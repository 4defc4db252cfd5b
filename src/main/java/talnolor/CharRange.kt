/*
 * A step-1 character progression whose equality and hash treat every empty range as one value.
 */
package talnolor

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        return `other` as? CharRange != null && (this.isEmpty() &&
                (`other` as CharRange).isEmpty() ||
                this.first == (`other` as CharRange).first &&
                this.last == (`other` as CharRange).last)
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, which matches equals ignoring the bounds of empty
        // ranges.
        return if (this.isEmpty()) -1 else this.first.code * 31 +
                this.last.code
    }

    fun isEmpty(): Boolean {
        return this.first > this.last
    }

    override fun toString(): String {
        return this.first.toString() + ".." + this.last
    }

    companion object {

        /**
         * The start 1 is greater than the end 0, so isEmpty is true.
         */
        val EMPTY: CharRange = CharRange(1.toChar(), 0.toChar())
    }
}
