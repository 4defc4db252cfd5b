package de.talnolor.map.viewmodel

import talnolor.MobilityMapState
import androidx.arch.core.util.Function as Callback2

class EntryValueMapper : Callback2<MobilityMapState?, Any?> {
    /**
     * A null state yields null instead of feature groups.
     */
    override fun apply(input: MobilityMapState?): Any? {
        return input?.featureGroups
    }
}
