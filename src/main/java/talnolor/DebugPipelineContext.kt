/*
 * Runs a list of suspend interceptors in order over one subject that any interceptor may replace.
 * An interceptor can also restart the run from the first interceptor or stop it; an index of -1
 * marks a finished run.
 */
package talnolor

import kotlin.coroutines.CoroutineContext

class DebugPipelineContext<TSubject : Any, TContext : Any>(
  override val context: TContext,
  val interceptors: List<suspend PipelineScope<TSubject, TContext>.(TSubject) -> Unit>,
  subject: TSubject,
  override val coroutineContext: CoroutineContext
) : PipelineScope<TSubject, TContext>, PipelineControl<TSubject> {
  var index = 0
  var subject: TSubject = subject

  override suspend fun proceedWith(subject: TSubject) = also { this.subject = subject }.proceed()

  override suspend fun restart(subject: TSubject) = also { index = 0; this.subject = subject }.proceed()

  override fun finish() {
    index = -1
  }

  override suspend fun proceed(): TSubject {
    if (index < 0) return subject

    if (index >= interceptors.size) {
      index = -1
      return subject
    }

    return proceedLoop()
  }

  suspend fun proceedLoop(): TSubject {
    // The index is advanced before each call, so an interceptor that calls proceed from inside
    // itself continues with the next interceptor rather than itself.
    while (index != -1 && index < interceptors.size) interceptors[index++].invoke(this, subject)

    index = -1
    return subject
  }
}
