package talnolor

/**
 * A start, via or destination location of a tariff product, as the ticket shop library reads it.
 */
interface TariffLocationProvider
