/*
 * Gives each thread its own lazily created java.util.Random, so getRandom never hands one instance
 * to two threads.
 */
package talnolor

import java.util.Random

public class ThreadLocalRandomSource2 constructor() : RandomSource() {
        private val implStorage: ThreadLocal<Random> = RandomThreadLocal()
        private class RandomThreadLocal : ThreadLocal<Random>() {
            // Runs on the first get in each thread.
            override fun initialValue(): Random = Random()
        }
        override fun getRandom(): Random = implStorage.get()
    }
