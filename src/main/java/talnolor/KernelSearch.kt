package talnolor

import de.talnolor.utils.Result
import de.talnolor.utils.hafRunCatching

/**
 * Runs the offline searches through the kernel, one at a time like every kernel call (see
 * [KernelRunner]).
 */
object KernelSearch {

    /**
     * The block's result as [Result.Success]; an exception it throws (the kernel's
     * RequestException, a failed requirement) as [Result.Failure], as the other repositories
     * report their errors.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any> runKernelSearch(block: suspend () -> T): Result<T> = hafRunCatching {
        KernelRunner.run { block() } as T
    }
}
