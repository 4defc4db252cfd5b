/*
 * Function object that returns the value property of a TariffInfo.
 */
package talnolor

internal object FieldGetterLambda : (TariffInfo) -> Any? {
    override operator fun invoke(info: TariffInfo): Any? {
        return info.value
    }
}
