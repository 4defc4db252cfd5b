package talnolor

import de.talnolor.data.TalnolorDataTypes

/**
 * A background task of the map: its [text] is shown while [task] runs.
 */
class MapHintTask(
    type: TalnolorDataTypes.MapHintType,
    text: String?,
    @JvmField val task: Runnable
) : MapHintMessage(type, text)
