/*
 * Resolves the colours, drawables and bitmaps used to draw a transport product from a
 * StyledProductIcon and a product key. Drawables and fallback colours are found by building an
 * ordered list of resource names from the product key and the default product key, then taking the
 * first name that exists in the app package. Style colours win over looked-up ones wherever the
 * style sets a non-zero value. A provider without a product key yields no product drawable or
 * bitmap, though its colours still resolve.
 */
package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Product

import talnolor.AppResources
import talnolor.DrawStyle
import talnolor.LocationItem
import talnolor.ProductDrawStyle
import talnolor.ShapeType
import talnolor.StyledProductIcon

import java.util.LinkedList
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Every public constructor ends here; the product key may differ from the style's own productKey
 * when passed explicitly.
 */
open class ProductResourceProvider private constructor(
    private val context: Context,
    styledIcon: StyledProductIcon?,
    private var productKey: String?
) {
    private val style: StyledProductIcon = styledIcon ?: StyledProductIcon()
    private val smallIconSize = context.resources.getDimensionPixelSize(R.dimen.haf_prod_icon_small_size)
    /**
     * Captured once at construction; the drawable getters check this flag before any lookup.
     */
    private val hasNoProductKey = productKey == null

    /**
     * Goes through the StyledProductIcon? constructor, so the product key is the icon's
     * productKey, or the default style's when the icon is null.
     */
    constructor(context: Context, conSection: LocationItem) : this(context, initStyle(context, conSection.icon))

    /**
     * Pairs a default style with an explicit key, so drawables follow the key while colours fall
     * back to the default style and resource lookup.
     */
    constructor(context: Context, productKey: String) : this(context, initStyle(context, null), productKey)

    constructor(context: Context, product: Product) : this(context, initStyle(context, product.icon))

    constructor(context: Context, style: StyledProductIcon?)
            : this(context, style, style?.productKey)

    /**
     * product-icon look-up is done in the following steps:
     *
     * 1) use specially designed drawables for StyledProductIcon
     * - haf_map_[name] or haf_[name] depending on whether or not we're quering for products or markers
     *
     * 2) the same keys for the default product key
     *
     * @param forMap  use drawables for the map, falling back to regular resources
     */
    fun getResourceKeys(forMap: Boolean): List<String> {
        val list = LinkedList<String>()

        // Example: key "Bus" with forMap gives haf_map_bus, haf_bus, then haf_map_<default>,
        // haf_<default>; without forMap only the haf_ names are added.
        productKey?.lowercase()?.let {
            if (forMap) list.add("haf_map_$it")
            list.add("haf_$it")
        }

        // The default key is appended as read from resources, without lowercasing.
        val productKeyDefault = context.getString(R.string.haf_prodkey_default)

        if (forMap) list.add("haf_map_$productKeyDefault")

        list.add("haf_$productKeyDefault")

        return list
    }

    /**
     * The order of keys sets priority: the first name that resolves to a resource of the given
     * type wins, and 0 means none did.
     */
    private fun findResourceId(type: String, keys: List<String>): Int {
        for (key in keys) {
            val resid = context.resources.getIdentifier(key, type, context.packageName)
            if (resid != 0) {
                return resid
            }
        }
        return 0
    }

    /**
     * A style colour of 0 counts as unset; the colour is then looked up among the non-map resource
     * names, product key first, default key after.
     */
    val backgroundColor: Int
        get() = style.backgroundColor.takeIf { it != 0 } ?: run {
            val id = findResourceId("color", getResourceKeys(false))
            AppResources.getColor(context, id)
        }

    val foregroundColor: Int
        get() = style.foregroundColor

    val borderColor: Int
        get() = style.borderColor

    open val backgroundResourceKey: String?
        get() = style.backgroundResource

    val drawable: Drawable?
        get() {
            // Without this guard the default-key names would still match, giving a keyless
            // provider the default icon; a key with no matching drawable also yields null.
            if (hasNoProductKey) return null
            val resource = drawableResourceId

            return when {
                resource != 0 -> GraphicUtils.invalidateVectorCache(AppResources.getDrawable(context, resource))
                else -> null
            }
        }

    val drawableResourceId: Int
        get() = when {
            // Returns 0 rather than falling through to the default-key names, for the same reason
            // as drawable.
            hasNoProductKey -> 0
            else -> findResourceId("drawable", getResourceKeys(false))
        }

    val mapDrawableResourceId: Int
        get() = when {
            hasNoProductKey -> 0
            else -> findResourceId("drawable", getResourceKeys(true))
        }

    val smallBitmap: Bitmap?
        get() = when {
            // Scales the resolved drawable to the dimension haf_prod_icon_small_size; a keyless
            // provider yields null.
            hasNoProductKey -> null
            else -> GraphicUtils.getScaledBitmapOrNull(context, drawableResourceId, smallIconSize)
        }

    /**
     * Only scales down, keeping the aspect ratio: a 120x80 bitmap with height 40 gives scale 0.5
     * and a 60x40 result, while bitmaps at or below height are returned as they are.
     */
    fun getBitmap(height: Int): Bitmap? = drawable?.run {
        GraphicUtils.toBitmap(this).let { bitmap ->
            when {
                bitmap.height > height -> {
                    val scale = height.toFloat() / bitmap.height

                    Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width * scale).roundToInt(),
                        (bitmap.height * scale).roundToInt(),
                        true
                    )
                }

                else -> bitmap
            }
        }
    }

    fun getShapeDrawable(defaultColor: Int): Drawable? {
        // No shape in the style, or no drawable named haf_icon_shape_ plus the shape name in lower
        // case, yields null.
        val shape: ShapeType = style.shape ?: return null
        val localeResource = context.resources
            .getIdentifier(
                "haf_icon_shape_${shape.name.lowercase(Locale.ROOT)}",
                "drawable",
                context.packageName
            )
            .takeIf { it > 0 }
            ?: return null

        // The style's background colour tints the shape unless it is 0, in which case defaultColor
        // is used; SRC_ATOP paints the colour only where the shape is drawn.
        val shapeColor = style.backgroundColor.takeIf { it != 0 } ?: defaultColor
        return AppResources.getDrawable(context, localeResource)
            ?.apply { setColorFilter(shapeColor, PorterDuff.Mode.SRC_ATOP) }
    }

    /**
     * Copies the provider's resolved colours, not the raw style values, so a looked-up background
     * colour reaches the draw style when the style sets none.
     */
    fun makeStyledLineFromStyledIcon(lineStyle: TalnolorDataTypes.LineStyle): DrawStyle = ProductDrawStyle().apply {
        setLineStyle(lineStyle)
        // The qualified this reads the provider's colours, not ProductDrawStyle's own properties.
        foregroundColor = this@ProductResourceProvider.foregroundColor
        // a white background color is replaced by the foreground color
        backgroundColor = when (this@ProductResourceProvider.backgroundColor) {
            Color.WHITE -> this@ProductResourceProvider.foregroundColor
            else -> this@ProductResourceProvider.backgroundColor
        }
        borderColor = this@ProductResourceProvider.borderColor
        // Rebuilds the icon with the resolved colours; its product key is null when the provider
        // has none, and the other fields are taken from the style.
        icon = style.run {
            StyledProductIcon(
                this@ProductResourceProvider.productKey?.takeIf { !this@ProductResourceProvider.hasNoProductKey },
                backgroundResource,
                this@ProductResourceProvider.foregroundColor,
                this@ProductResourceProvider.backgroundColor,
                this@ProductResourceProvider.borderColor,
                zIndex,
                shortText,
                longText,
                shape
            )
        }
    }

    /**
     * getDefaultResources uses the default product key; getWalkResources and getChangeResources
     * both use the walk key, so their providers draw alike.
     */
    companion object {

        /**
         * The style a provider draws with: the given icon, or the default style when there is none.
         */
        private fun initStyle(context: Context, icon: StyledProductIcon?): StyledProductIcon = icon ?: StyledProductIcon()

        @JvmStatic
        fun getDefaultResources(context: Context): ProductResourceProvider =
            ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_default))

        fun getWalkResources(context: Context): ProductResourceProvider =
            ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))

        @JvmStatic
        fun getChangeResources(context: Context): ProductResourceProvider =
            ProductResourceProvider(context, context.resources.getString(R.string.haf_prodkey_walk))
    }
}
