package de.talnolor.utils

import talnolor.TalnolorDateTime

/** The time of a request when a new search is started. */
object ResetTimeUtils {
    /** The request time to use from now on: [time] while it lies ahead, otherwise now. */
    @JvmStatic
    fun newResetTime(time: TalnolorDateTime?): TalnolorDateTime =
        if (time != null && !time.isBeforeNow()) time else TalnolorDateTime()
}
