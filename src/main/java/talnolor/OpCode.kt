package talnolor

/**
 * control is a plain constructor parameter, so it is never stored or read.
 */
enum class OpCode(control: Boolean, val opcode: Int) {
    TEXT(false, 1),
    BINARY(false, 2),
    CLOSE(true, 8),
    PING(true, 9),
    PONG(true, 10);

    companion object {
        // Lookup table indexed by opcode; slots without a matching entry stay null
        private val byOpcode = Array(values().maxByOrNull { it.opcode }!!.opcode + 1) { op ->
            values().singleOrNull { it.opcode == op }
        }
    }
}
