package talnolor

class TariffAdapterHolder(tariffListAdapter: TariffFilterViewModel) : TariffViewModel(tariffListAdapter) {

    /**
     * The !! runs on first access and throws if tariffs is unset. The
     * result is then cached, so later tariff changes are not seen.
     */
    val adapterHolder = lazy { tariffs.value!! }
}
