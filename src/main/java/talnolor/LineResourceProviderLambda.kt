/*
 * A function object that builds a details line resource provider for the stored context and
 * journey each time it is called.
 */
package talnolor

import android.content.Context

import de.talnolor.data.Journey
import de.talnolor.utils.StyledLineResourceProvider

class LineResourceProviderLambda(val context: Context, val journey: Journey) :
    (() -> StyledLineResourceProvider) {
    override fun invoke(): StyledLineResourceProvider {
        return StyledLineResourceProvider.forDetails(context, journey)
    }
}
