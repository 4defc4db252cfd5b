/*
 * Implements TariffLocationProvider from a TariffLocationDataModel, which it does not store.
 */
package talnolor

internal class TariffLocationProviderImpl(tariffLocationData: TariffLocationDataModel) : TariffLocationProvider
