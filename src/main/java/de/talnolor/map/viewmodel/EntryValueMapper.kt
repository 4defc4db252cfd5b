/*
 * Maps a mobility map state to its feature groups, giving null for a null state.
 */
package de.talnolor.map.viewmodel

import talnolor.MobilityMapState
import androidx.arch.core.util.Function

class EntryValueMapper : Function<MobilityMapState?, Any?> {
    override fun apply(input: MobilityMapState?): Any? {
        return input?.featureGroups
    }
}
