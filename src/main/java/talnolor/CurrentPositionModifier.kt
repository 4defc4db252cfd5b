package talnolor

import android.content.Context
import de.talnolor.utils.LocationUtils

/**
 * Sets the current position as the start of a request.
 */
class CurrentPositionModifier(private val context: Context) : (AbstractRequestParams) -> Unit {

    override fun invoke(params: AbstractRequestParams) {
        params.start = LocationUtils.createCurrentPosition(context)
    }
}
