package talnolor

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.Flow

/**
 * Block that emits every value collected from [flow] into the live data scope.
 */
fun <T> collectIntoLiveData(flow: Flow<T>): suspend LiveDataScope<T>.() -> Unit = {
    flow.collect { value -> emit(value) }
}
