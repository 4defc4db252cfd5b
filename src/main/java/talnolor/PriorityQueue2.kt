/*
 * Keeps nodes in an array-backed binary min-heap, and each node records its owner and its slot so
 * it can be removed from any position. add appends a node and sifts it up. removeAt moves the last
 * node into the vacated slot and sifts it up or down. swap is where node indices are rewritten to
 * match their array positions.
 */
package talnolor

import java.util.Arrays

open class PriorityQueue2<T> where T : HeapNode, T : Comparable<T>
{
    /**
     * Slot i has children 2i+1 and 2i+2, and slots at or beyond _size hold null.
     */
    @JvmField
    var elements: Array<T?>? = null
    
    @Volatile
    private var _size: Int = 0
    
    fun add(node: T)
    {
        node.owner = this
        var array = elements
        if (array == null)
        {
            // The first insert allocates four slots and later growth doubles them, so capacity
            // goes 4, 8, 16.
            array = arrayOfNulls<HeapNode>(4) as Array<T?>
            elements = array
        }
        else if (_size >= array.size)
        {
            array = Arrays.copyOf<T?>(array, _size * 2) as Array<T?>
            elements = array
        }
        val index = _size
        _size = index + 1
        array[index] = node
        node.index = index
        siftUp(index)
    }
    
    /**
     * Slot 0 holds the smallest node. removeAt nulls each vacated slot, so an emptied queue yields
     * null here.
     */
    fun peek(): T?
    {
        return if (elements != null)
        {
            elements?.get(0)
        }
        else
        {
            null
        }
    }
    
    fun isEmpty(): Boolean
    {
        return 0 == _size
    }
    
    /**
     * index must be below the current size. Example with size 5 and index 1: the size drops to 4
     * and slots 1 and 4 swap. The moved node then rises if it is smaller than slot 0, and
     * otherwise sinks.
     */
    fun removeAt(index: Int): T
    {
        val array = elements!!
        this._size--
        if (index < _size)
        {
            swap(index, _size)
            val parent = (index - 1) / 2
            if (index > 0 && array[index]!!.compareTo(array[parent]!!) < 0)
            {
                swap(index, parent)
                siftUp(parent)
            }
            else
            {
                var current = index
                while (true)
                {
                    var child = current * 2 + 1
                    if (child >= _size)
                    {
                        break
                    }
                    var nodes = elements!!
                    // This picks the smaller child, so the parent stays no larger than either
                    // child.
                    if (child + 1 < _size && nodes[child + 1]!!.compareTo(nodes[child]!!) < 0)
                    {
                        child++
                    }
                    if (nodes[current]!!.compareTo(nodes[child]!!) <= 0)
                    {
                        break
                    }
                    swap(current, child)
                    current = child
                }
            }
        }
        // The removed node now sits in the old last slot. If index was already that slot, no swap
        // happened.
        val node = array[_size]!!
        node.owner = null
        node.index = -1
        array[_size] = null
        return node
    }
    
    fun siftUp(index: Int)
    {
        var current = index
        while (current > 0)
        {
            val array = elements!!
            val parent = (current - 1) / 2
            if (array[parent]!!.compareTo(array[current]!!) <= 0)
            {
                break
            }
            swap(current, parent)
            current = parent
        }
    }
    
    fun swap(first: Int, second: Int)
    {
        val array = elements!!
        val secondNode = array[second]!!
        val firstNode = array[first]!!
        array[first] = secondNode
        array[second] = firstNode
        secondNode.index = first
        firstNode.index = second
    }
    
    /**
     * Only this method locks on the queue.
     */
    @Synchronized
    fun removeFirstOrNull(): T?
    {
        return if (_size > 0)
        {
            removeAt(0)
        }
        else
        {
            null
        }
    }
}
