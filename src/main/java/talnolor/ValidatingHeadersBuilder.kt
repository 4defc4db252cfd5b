/*
 * Header builder that rejects bad names and values as they are added and can build only one
 * Headers instance.
 */
package talnolor

class ValidatingHeadersBuilder(size: Int = 8) : StringValuesBuilder(true, size) {
    override fun validateName(name: String) {
        // A name fails on a space, any control character or any separator, and the exception
        // carries the index of that character.
        name.forEachIndexed { idx, ch ->
            if (ch <= ' ' || ch in "\"(),/:;<=>?@[\\]{}") {
                throw IllegalHeaderNameException(name, idx)
            }
        }
    }

    override fun validateValue(value: String) {
        value.forEachIndexed { idx, ch ->
            if (ch != ' ' && ch != '\t' && ch < ' ') {
                throw IllegalHeaderValueException(value, idx)
            }
        }
    }

    fun build(): Headers {
        // A second call fails with IllegalArgumentException.
        require(!built) { "HeadersBuilder can only build a single Headers instance" }
        built = true
        return HeadersImpl(values)
    }
}
