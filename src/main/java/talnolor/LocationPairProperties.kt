package talnolor

/** Request properties of an offer that runs from an origin to a destination (e.g. a taxi ride). */
interface LocationPairProperties {
    val origin: GeoLocation?
    val destination: GeoLocation?
}
