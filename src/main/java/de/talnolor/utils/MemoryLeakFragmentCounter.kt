package de.talnolor.utils

import android.util.Log
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * Keeps weak references to screens and other objects that should be freed once they are done, so
 * that debug builds can log how many are still alive, i.e. possibly leaked.
 */
class MemoryLeakFragmentCounter private constructor() {
    private val queue = ReferenceQueue<Any>()
    private val references = mutableSetOf<WeakReference<Any>>()

    /** Watches [obj]; in release builds nothing is kept. */
    fun add(obj: Any) {
        if (!AppUtils.isDebug()) return
        synchronized(references) {
            removeCollected()
            references.add(WeakReference(obj, queue))
            Log.d(TAG, "${obj.javaClass.simpleName} added, ${references.size} watched objects alive")
        }
    }

    private fun removeCollected() {
        while (true) {
            val ref = queue.poll() ?: break
            references.remove(ref)
        }
    }

    companion object {
        private const val TAG = "MemoryLeakCounter"
        private val counter by lazy { MemoryLeakFragmentCounter() }

        @JvmStatic
        fun getInstance(): MemoryLeakFragmentCounter = counter
    }
}
