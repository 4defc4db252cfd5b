package talnolor

/** Suspending block that hands the given collector to the operator's [flowCollect]. */
fun ChannelFlowOperator<Any?, Any?>.collectWithContextUndispatchedBlock(): suspend (FlowCollector<Any?>) -> Unit =
    { collector -> flowCollect(collector) }
