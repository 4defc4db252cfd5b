package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * True or false as [operator] combines the current values of [sources], each read as a bit: true,
 * a number other than 0, or any other non-null value counts as set; false, 0 and null as clear.
 */
class BitOperationLiveData(private val operator: BitOperator, vararg sources: LiveData<*>) : MediatorLiveData<Boolean>() {

    /** Combines sources with [AndOperation]. */
    constructor(vararg sources: LiveData<*>) : this(AndOperation(), *sources)

    /** Combines the bits of the sources into one. */
    interface BitOperator {
        fun bitOperation(bits: BooleanArray): Boolean
    }

    /** True when all bits are set. */
    class AndOperation : BitOperator {
        override fun bitOperation(bits: BooleanArray): Boolean = bits.all { it }
    }

    /** True when any bit is set. */
    class OrOperation : BitOperator {
        override fun bitOperation(bits: BooleanArray): Boolean = bits.any { it }
    }

    private val sourceList = sources.toList()

    init {
        sourceList.forEach { source -> addSource(source) { update() } }
        update()
    }

    private fun update() {
        val bits = BooleanArray(sourceList.size) { toBit(sourceList[it].value) }
        val result = operator.bitOperation(bits)
        if (value != result) value = result
    }

    private fun toBit(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toLong() != 0L
        else -> true
    }
}
