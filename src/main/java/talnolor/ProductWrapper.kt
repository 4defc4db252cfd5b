/*
 * Adapts a product of the timetable interface to the app's Product type by reading each field
 * straight from the HCIProduct. Optional fields the product lacks come back as null, and a missing
 * class as 0.
 */
package talnolor

import de.talnolor.data.Product
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIProduct

/**
 * A product of the timetable interface (HCI); its icon is looked up in the result's common icon
 * list.
 */
open class ProductWrapper(val product: HCIProduct, val common: HCICommon) : Product {

    @get:JvmName("styledIcon")
    private val icon: StyledProductIcon by lazy {
        // Built once, on the first getIcon call, from the common icon at the product's icoX, then
        // reused.
        MiscUtils2.createIconStyleWithProduct(TalnolorUtils.findByIndex(common.icoL, product.icoX), product)
    }

    override fun getName(): String? = product.name

    override fun getId(): String? = product.pid

    override fun getShortName(): String? = product.nameS

    override fun getCategory(): String? = product.prodCtx?.catOut

    override fun getJourneyNumber(): String? = product.number

    override fun getLineId(): String? = product.lineId

    override fun getLineNumber(): String? = product.line

    override fun getProductClass(): Int = product.cls ?: 0

    override fun getIcon(): StyledProductIcon = icon

    override fun getAdminCode(): String? = product.prodCtx?.admin

    override fun getOperator(): Named? = null

    override fun getStatistics(): ProductStatus? = null

    /**
     * A product without a name prints as "".
     */
    override fun toString(): String = name ?: ""
}
