package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.data.Stop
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

    override fun isLegacyLayout(): Boolean = true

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

    /**
     * The date and time of [stop] today: its departure when [departure], else its arrival (see
     * [ChecksumUtils.getStopTime]); null when the stop has no such time.
     */
    fun getStopTime(stop: Stop, departure: Boolean): TalnolorDateTime? {
        val time = ChecksumUtils.getStopTime(stop, departure)
        return if (time < 0) null else TalnolorDateTime().withTime(time)
    }

    /** Opens the departure ([departure]) or arrival board of [stop] at its time. */
    fun showStationTable(stop: Stop, departure: Boolean) {
        val params = StationTableParams(stop.location, getStopTime(stop, departure), departure)
        StationTableLauncher.showStationTable(requireActivity(), getViewNavigator(), this, params)
    }
}
