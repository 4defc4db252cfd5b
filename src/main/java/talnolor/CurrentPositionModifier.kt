package talnolor

import android.content.Context
import de.talnolor.utils.LocationUtils

/**
 * Sets the current position as the start of a request.
 */
class CurrentPositionModifier(private val context: Context) : (RequestParams2) -> Unit {

    override fun invoke(params: RequestParams2) {
        params.start = LocationUtils.createCurrentPosition(context)
    }
}
