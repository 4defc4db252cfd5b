package talnolor

class TariffAdapterHolder(tariffListAdapter: TariffFilterViewModel) : TariffViewModel(tariffListAdapter) {

    /**
     * The cast and !! run on first access and throw if tariffs is unset or not a TariffList. The
     * result is then cached, so later tariff changes are not seen.
     */
    val adapterHolder = lazy { tariffs.value!! }
}
