/*
 * Supplies the calling thread's ThreadLocalRandom each time a Random is requested.
 */
package talnolor

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : RandomSource() {
    override fun createRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
