/*
 * Inflates one of two detail headers into a ViewStub, either a location header or a connection
 * header, depending on which constructor built the binder. The constructors store their arguments
 * in untyped fields along with a kind tag, and inflateHeader casts them back.
 */
package talnolor

import android.content.Context
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver

class HeaderViewBinder: HeaderAdapter {

    /**
     * 1 means primary is a Context and secondary a Location; 0 means primary is a Connection and
     * secondary RequestParams.
     */
    private val kind: Int
    private val primary: Any?
    private val secondary: Any?

    constructor(context: Context, location: Location) {
        kind = 1
        primary = context
        secondary = location
    }

    constructor(connection: Connection, params: RequestParams) {
        kind = 0
        primary = connection
        secondary = params
    }

    override fun inflateHeader(stub: ViewStub) {

        // Any kind other than 1 takes the connection branch.
        when(kind) {
            1 -> {
                stub.setLayoutResource(R.layout.haf_tariff_header_location)
                val locationHead: LocationView? = stub.inflate().findViewById(de.talnolor.spf.R.id.location_head)
                // If the inflated layout has no view with this id, nothing is bound and no
                // position is requested.
                if(locationHead != null) {
                    val viewModel = LocationViewModel(primary as Context, secondary as Location)
                    locationHead.setViewModel(viewModel)

                    // The last known position is delivered asynchronously to a callback bound to
                    // the view model and view.
                    val obs = BoundCallback(viewModel, locationHead)
                    SimpleCurrentPositionResolver(primary).getLastPosition(obs)
                }
            }
            else -> {
                stub.setLayoutResource(R.layout.haf_view_connection_detail_head)
                val head: ConnectionView? = stub.inflate().findViewById(de.talnolor.spf.R.id.connection_detail_head)
                if(head != null) {
                    val context = head.context
                    head.setBackgroundColor(ContextCompat.getColor(context, de.talnolor.R.color.haf_background_content))

                    // The elevation comes from a dimension resource, so it is already in pixels
                    // when passed to ViewCompat.
                    val elevation: Float = head.context.resources.getDimension(de.talnolor.R.dimen.haf_material_elevation_high)
                    ViewCompat.setElevation(head, elevation)

                    head.setConnection(secondary as RequestParams, primary as Connection)
                }
            }
        }
    }
}
