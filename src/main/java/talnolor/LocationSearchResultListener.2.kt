package talnolor

import android.content.Context
import android.os.Bundle
import de.talnolor.data.Location

class LocationSearchResultListener(val locationSearch: ConnectionOptionsFragment, val context: Context) : BundleResultListener {

    override fun onResult(s: String?, bundle: Bundle) {
        // A cancelled search leaves the request parameters untouched.
        if (!bundle.getBoolean("LocationSearch.Canceled")) {
            // Falls back to 300 when the bundle carries no result id.
            val resultId = bundle.getInt("LocationSearch.ResultId", 300)
            val locationData = bundle.getString("LocationSearch.ResultLocation")
            // The location is applied to a wrapped copy of the params, which is then handed back
            // to the view model.
            val resultHandler = ObservableParams(locationSearch.getRequestParams(), ParamsCopier.INSTANCE)
            LocationResultHandler(context, resultHandler).applyLocation(Location.createLocation(locationData), resultId)
            locationSearch.getViewModel().setRequestParams(resultHandler.get())
        }
    }
}
