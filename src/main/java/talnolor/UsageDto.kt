package talnolor

/** A usage as the sales platform's usage requests return it (one subclass per mobility provider). */
typealias UsageDto = TaxiUsageBase
