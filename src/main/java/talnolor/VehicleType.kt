package talnolor

/**
 * Kind of vehicle of an e-mobility booking, from the offer's vehicle category.
 */
enum class VehicleType {
    /** Category other than "CAR" or "BIKE", or none. */
    TYPE_UNKNOWN,

    /** Electric car (category "CAR"). */
    TYPE_ECAR,

    /** Pedelec (category "BIKE"). */
    TYPE_PEDELEC
}
