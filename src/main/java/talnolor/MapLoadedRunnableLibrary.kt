package talnolor

import android.os.Trace
import java.util.Arrays
import java.util.Collections

/*
 * The kinds 1 to 6 of MapLoadedRunnable: lambdas of library code (EmojiCompat's font request
 * loader, Room's query interceptor and invalidation tracker) that R8 merged into the app's
 * dispatcher. Nothing in the app creates these kinds (the libraries run their own code), and their
 * targets are the libraries' private classes, so they were taken out of the dispatcher so that it
 * compiles. This file stays out of the build.
 */
internal fun MapLoadedRunnable.runLibraryTask() {
    when (taskId) {
                1 -> {

                    val localObj = target as androidx.emoji2.text.e.b

                    // The check and every later read of localObj.h happen under the lock on
                    // localObj.d. If localObj.h is already null here, the task returns before any font
                    // work.
                    synchronized(localObj.d) {
                        if (localObj.h == null) {
                            return
                        }
                    }

                    try {
                        val fontRequestResult = localObj.d()
                        val resultCode = fontRequestResult.resultCode
                        if (resultCode == 2) {
                            synchronized(localObj.d) {}
                        }
                        // Only result code 0 continues; any other code fails the load.
                        if (resultCode != 0) {
                            throw RuntimeException(
                                "fetchFonts result is not OK. ($resultCode)"
                            )
                        }

                        // Create the typeface from the font file and
                        // build the emoji metadata from it.
                        val loaded = try {
                            // Each Trace.beginSection is closed by its own finally. This keeps the
                            // nested sections balanced on this thread even when reading the metadata
                            // throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            val typeface = TypefaceFactory.impl.createFromFontInfo(localObj.a, null, arrayOf(fontRequestResult), 0)
                            val buffer = FontFileUtils.mmap(localObj.a, null, fontRequestResult.uri);
                            // Either a missing typeface or a missing buffer fails the load.
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                androidx.emoji2.text.f(
                                    typeface,
                                    MetadataReader.read(buffer)
                                )
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        // localObj.h is read again under the lock rather than reusing the first check.
                        // If it is null by now, the loaded result is dropped.
                        synchronized(localObj.d) {
                            val initCallback = localObj.h;
                            initCallback?.b(loaded)
                        }
                        localObj.b()
                    } catch (t: Throwable) {
                        synchronized(localObj.d) {
                            val initCallback = localObj.h;
                            initCallback?.a(t)
                        }
                        // localObj.b() runs on the failure path as well as after success.
                        localObj.b()
                    }
                }
                2 -> (target as FlagsHolder).resetFlags()
                3 -> (target as QueryCallbackHolder).apply {
                    callbackHolder.onQuery("BEGIN DEFERRED TRANSACTION", Collections.emptyList())
                }
                4 -> (target as SqlBindings).apply {
                    request.onQuery(name, args)
                }
                5 -> (target as TaskExecutor).apply {
                    executor.execute(MultiCallbackListener(this, 1))
                }
                6 -> (target as RefreshTask).refresh(false)
    }
}

internal object MapLoadedRunnableLibrary {
    /**
     * This method locks this before state. Code elsewhere that takes both locks should keep that
     * order to avoid deadlock.
     */
    fun FlagsHolder.resetFlags() {
        synchronized(this) {
            pending = false
            synchronized(state) {
                // Every slot is cleared and dirty is set while state is held, so no reader sees
                // one change without the other.
                Arrays.fill(state.slots, false)
                state.dirty = true
            }
        }
    }

}
