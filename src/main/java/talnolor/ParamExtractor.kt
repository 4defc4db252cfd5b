/*
 * Function object returning a TariffInfo's value, usable as a (TariffInfo) -> Any?.
 */
package talnolor

object ParamExtractor : (TariffInfo) -> Any? {
    override fun invoke(tariffInfo: TariffInfo): Any? = tariffInfo.value
}
