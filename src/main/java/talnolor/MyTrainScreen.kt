package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.spf.R

/**
 * The details of the journey taken as "my train" (see [MyTrainStore]). Without one it shows
 * nothing.
 */
class MyTrainScreen : JourneyDetailsScreen() {

    init {
        setTitle(R.string.haf_nav_title_mytrain)
    }

    /** It already is my train. */
    override fun canTakeAsMyTrain(): Boolean = false

    override fun showNothing(): Boolean = MyTrainStore.current == null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // The stored journey is handed over as the journey the details screen shows.
        if (rootView == null && arguments == null) {
            MyTrainStore.current?.let { journey ->
                arguments = Bundle().apply {
                    putString("de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY", JsonSerializers.journeyToJson(journey))
                }
            }
        }
        return super.onCreateView(inflater, container, bundle)
    }
}
