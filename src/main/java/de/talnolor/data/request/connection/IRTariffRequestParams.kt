package de.talnolor.data.request.connection

class IRTariffRequestParams {

    companion object {

        /**
         * Maximum number of travellers allowed in a connection request.
         */
        const val MAXIMUM_TRAVELLERS = 30
    }

    /**
     * Defaults to no bicycle being carried.
     */
    var bikeCarriage = false

    /**
     * Counts are derived from this list on each read, not stored. For example, two adults (one
     * with a wheelchair) and one child give numAdults 2, numAdultsWH 1 and numChildren 1.
     */
    private val travellerProfiles = ArrayList<TravellerProfile>()

    /// Number of adults
    val numAdults: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.ADULT }

    /// Number of adult travellers needing a wheelchair
    val numAdultsWH: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.ADULT && it.hasWheelchair }

    /// Number of children
    val numChildren: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.CHILD }

    /// Number of child travellers needing a wheelchair
    val numChildrenWH: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.CHILD && it.hasWheelchair }

    /// Number of students
    val numStudents: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.STUDENT }

    /// Number of student travellers needing a wheelchair
    val numStudentsWH: Int
        get() = travellerProfiles.count { it.travellerType == TravellerType.STUDENT && it.hasWheelchair }

    /// Returns a boolean indicating if the maximum number of travellers has been reached
    val hasMaximumTravellers: Boolean get() = travellerProfiles.size >= MAXIMUM_TRAVELLERS

    /// TravellerList used for the request
    val travellerProfileList: ArrayList<TravellerProfile> get() = travellerProfiles
}
