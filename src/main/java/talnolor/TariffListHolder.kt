/*
 * Caches the tariffs value on its first read, and that read fails if the value is still null.
 */
package talnolor

class TariffListHolder(tariffListAdapter: TariffFilterViewModel) : TariffViewModel(tariffListAdapter) {
    val tariffList by lazy {
        tariffs.value!!
    }
}
