package talnolor

import de.talnolor.app.MainConfig

open class TariffListViewModel(tariffListAdapter: TariffFilterViewModel) : TariffViewModel(tariffListAdapter) {

    init {
        filterOpen.value = MainConfig.instance.isPullToRefreshEnabled
        refreshRequested.value = MainConfig.instance.isButtonRefreshEnabled
    }

    protected open val tariffList by lazy {
        // Read once and cached; throws if tariffs is null at first access.
        tariffs.value!!
    }

}
