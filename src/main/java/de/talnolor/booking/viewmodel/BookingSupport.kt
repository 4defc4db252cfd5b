package de.talnolor.booking.viewmodel

import de.talnolor.booking.service.PriceDto
import de.talnolor.booking.service.UsageDto
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** True while [operation] is offered and no other operation runs. */
class OperationAvailability(private val operation: String) : (List<String>?, Boolean?) -> Boolean {
    override fun invoke(operations: List<String>?, inProgress: Boolean?): Boolean =
        inProgress != true && operations?.contains(operation) == true
}

class PriceInfo(price: PriceDto?) {
    val amount: Int? = price?.amount
    val currency: String? = price?.currency
}

data class UsageInfo(val status: String?, val code: String?, val info: String?) {
    companion object {
        fun from(usage: UsageDto): UsageInfo = UsageInfo(usage.status, usage.code, usage.info)
    }
}

enum class TimeUnits(val millis: Long) { MILLIS(1), SECONDS(1000) }

/** Seconds between [start] and [end], both given in [unit]; null when one is missing. */
fun durationBetween(start: Long?, end: Long?, unit: TimeUnits): Long? =
    if (start == null || end == null) null else (end - start) * unit.millis / 1000

/** Runs the requests given to it one after another. */
class RequestQueue<T> {
    private val mutex = Mutex()

    suspend fun enqueue(request: suspend () -> T): T = mutex.withLock { request() }
}
