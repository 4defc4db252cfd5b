package talnolor

/** Convenience function to select the "value" of a [TariffInfo]. */
val ValueSelector = TariffInfo::value
