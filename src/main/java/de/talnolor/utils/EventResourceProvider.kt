package de.talnolor.utils

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.data.request.events.EventGroup
import talnolor.ServerInfoState

/**
 * The event categories (event groups) the server offers, as the server info request delivered
 * them; empty until it did.
 */
class EventResourceProvider(private val context: Context) {

    val groups: LiveData<List<EventGroup>> = ServerInfoState.eventGroupConfig.map { it?.groups ?: emptyList() }
}
