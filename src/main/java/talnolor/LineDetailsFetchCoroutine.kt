package talnolor

import android.content.Context

import de.talnolor.data.Product
import de.talnolor.utils.AppUtils
import de.talnolor.utils.getOrNull

/**
 * Loads line details for the product and fills the message list. The loading indicator is hidden
 * in every case, even when the details are missing.
 */
suspend fun fetchLineDetails(context: Context, product: Product, lineInfoFragmentWrapper: CallbackDispatcher) {
    // A failed load gives null here, so it only hides the indicator.
    val lineDetails = (LineDataSource(context).getLineDetails(product.lineId, product.id, true).getOrNull() as LineDetails?)
    // the dispatcher is always holding the LineInfoFragment instance
    val lineInfoFragment = lineInfoFragmentWrapper.o as LineInfoFragment

    // the message list is only filled when the line details contain messages
    if (lineDetails != null && (lineDetails.messages != null)) {
        lineInfoFragment.listView.adapter = JourneyMessageAdapter(lineInfoFragment.context, StyleRegistry.getInstance(lineInfoFragment.context).messageMap["LineInfo"], lineDetails.messages)
        lineInfoFragment.listView.onItemClickListener = JourneyMessageClickListener(lineInfoFragment.context)
    }
    AppUtils.runOnUiThread(LoadingIndicatorRunnable(lineInfoFragment, false, 2))
}
