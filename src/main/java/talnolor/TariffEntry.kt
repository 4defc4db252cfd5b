package talnolor

/**
 * An entry of a connection's tariff section: one group of tariff info boxes.
 */
typealias TariffEntry = TariffInfoGroup
