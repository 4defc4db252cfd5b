package de.talnolor.data.request.connection

/**
 * Kind of a traveller. The declaration order (adult, child, student) is the order travellers are
 * listed in.
 */
enum class TravellerType {
    ADULT,
    CHILD,
    STUDENT
}
