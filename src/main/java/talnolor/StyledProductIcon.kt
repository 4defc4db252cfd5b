/*
 * Holds a product icon's resources, colors, texts and shape as an immutable serializable value;
 * the companion's factory derives new icons from an optional template.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized data names this type by this fixed serial name rather than by the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.data.StyledProductIcon")
data class StyledProductIcon constructor(
    val iconResource: String? = null,
    val backgroundResource: String? = null,
    val foregroundColor: Int = 0,
    val backgroundColor: Int = 0,
    val borderColor: Int = 0,
    val zIndex: Int = 0,
    val shortText: String? = null,
    val longText: String? = null,
    val shape: ShapeType? = null,
) {

    /**
     * The product key the icon is named after (its icon resource).
     */
    val productKey: String?
        get() = iconResource

    /**
     * Every factory argument defaults to the template's field, so naming only the changed ones
     * copies the rest: create(template = t, zIndex = 2) keeps t's colors and texts, while
     * create(zIndex = 2) gives null resources and texts.
     */
    companion object {
        /**
         * Creates an icon whose values default to those of [template]; missing colors and z-index become 0.
         */
        fun create(
            template: StyledProductIcon? = null,
            iconResource: String? = template?.iconResource,
            backgroundResource: String? = template?.backgroundResource,
            foregroundColor: Int? = template?.foregroundColor,
            backgroundColor: Int? = template?.backgroundColor,
            borderColor: Int? = template?.borderColor,
            zIndex: Int? = template?.zIndex,
            shortText: String? = template?.shortText,
            longText: String? = template?.longText,
            shape: ShapeType? = template?.shape,
        ): StyledProductIcon = StyledProductIcon(
            iconResource,
            backgroundResource,
            foregroundColor ?: 0,
            backgroundColor ?: 0,
            borderColor ?: 0,
            zIndex ?: 0,
            shortText,
            longText,
            shape,
        )
    }
}
