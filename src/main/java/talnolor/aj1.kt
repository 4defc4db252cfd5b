package talnolor

open class aj1<E>(onUndeliveredElement: ((E) -> Unit)?) : k<E>(onUndeliveredElement) {

    final override fun r(): Boolean = true

    final override fun s(): Boolean = true

    final override fun h(): Boolean = false

    final override fun i(): Boolean = false

    // cancels the pending sends, last to first, and rethrows a failed undelivered-element callback
    override fun A(
        messages:           Any?, 
        pendingCause:       sj<*>
    ) {
        // Each callback call gets the exception so far and its result replaces it, so failures are
        // combined and thrown only after every item is handled.
        var undeliveredElementException: ao3? = null
        when ( messages) {
            // Null means nothing is pending.
            null                     -> {}
            !is ArrayList<*>         -> {
                val messages1:     xu2
                messages1 = messages as xu2
                if (messages1 is o0.a<*>) {
                    val onUndeliveredElement = this.g
                    if (onUndeliveredElement != null) {
                        // A single buffered item passes null as the earlier exception.
                        undeliveredElementException = onUndeliveredElement.a(messages1.j as E, null)
                    }
                } else {
                    messages1.I(pendingCause)
                }
            }
            else                     -> {
                var count: Int
                val messages0:     ArrayList<*>
                messages0 = messages as ArrayList<*>
                // Walks backwards: a size of 3 visits indices 2, 1 and 0; an empty list gives -1
                // and skips the loop.
                count     = messages0.size - 1
                if (0 <= count) {
                    while (true) {
                        val count0:        Int
                        val messages1:     xu2
                        count0 = count - 1
                        messages1 = messages0.get(count) as xu2
                        if (messages1 is o0.a<*>) {
                            val onUndeliveredElement = this.g
                            undeliveredElementException = if (onUndeliveredElement == null) {
                                null
                            } else {
                                onUndeliveredElement.a(messages1.j as E, undeliveredElementException)
                            }
                        } else {
                            messages1.I(pendingCause)
                        }
                        if (0 > count0) {
                            break
                        }
                        count = count0
                    }
                }
            }
        }
        if (undeliveredElementException != null) {
            throw undeliveredElementException
        }
    }

    // without a waiting receiver the element is queued as a buffered send
    override fun k(element:  E): Any {
        var result0:       Any
        while (true) {
            result0 = super.k(element)
            // tx.b from super.k is returned unchanged.
            if (result0 === tx.b) {
                return tx.b
            }
            // Any result other than tx.c leaves the loop and is checked after it.
            if (result0 !== tx.c) break
            val send = o0.a(element)
            var receive0: hm2<*>? = null
            while (true) {
                // Repeats until an hm2 is found or s accepts the wrapped send.
                val result = h.x()
                if (result is hm2<*>) {
                    receive0 = result
                    break
                } else {
                    if (result.s(send, h)) break
                }
            }
            // A null receive0 means s accepted the send.
            if (receive0 == null) return tx.b
            // Any other hm2 restarts the outer loop from super.k.
            if (receive0 is sj<*>) return receive0
        }
        if (result0 is sj<*>) return result0
        // Only tx.b, tx.c and sj results are expected here.
        throw IllegalStateException(("Invalid offerInternal result $result0").toString())
    }
}
