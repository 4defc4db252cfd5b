/*
 * Builds how a map marker is drawn from a location and a marker style: create picks a list of
 * drawable layers and copies type, selection and cluster size from the location, and the first
 * layer supplies backgroundColor.
 */
package talnolor

import android.content.Context
import android.graphics.Color
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider

data class StyledMarkerAppearance(
    val drawables: List<DrawableAppearance>,
    val style: MapMarkerStyleConfig,
    val markerType: LocationParamsType,
    val applyAccessibilityPadding: Boolean = true,
    val selected: Boolean = false,
    val clusterSize: Int = 1
) {
    /**
     * Null when there are no layers.
     */
    val backgroundColor: Int?
        get() = drawables.firstOrNull()?.backgroundColor

    val foregroundColor: Int?
        get() = drawables.firstOrNull()?.drawable?.takeIf { it != 0 }

    /**
     * One marker layer; a drawable of 0 means no resource, and the product path in create drops
     * such layers.
     */
    data class DrawableAppearance(
        val drawable: Int,
        val backgroundColor: Int?,
        val foregroundColor: Int?,
        /** A text item (drawn instead of an icon in group markers) when not null or empty. */
        val text: String? = null,
        /** Text size in sp, e.g. "12". */
        val textSize: String? = null,
        val textColor: Int = Color.BLACK
    )

    companion object {
        /**
         * Layers come from one of three sources. For a cluster, there is a single layer from
         * style.clusterIcon, or an empty list when there is none, which is kept because it is
         * non-null. In product overlay mode, there is one layer per distinct product class, with
         * zero drawables dropped. Otherwise, or when the product list ends up empty, a single
         * fallback layer comes from the location's own resource. Example: products of classes A, A
         * and B, where B has drawable 0, give one layer.
         */
        fun create(
            context: Context,
            locationParams: LocationParams,
            style: MapMarkerStyleConfig
        ) = StyledMarkerAppearance(
            (if (locationParams.type == LocationParamsType.CLUSTER)
                style.clusterIcon?.let {
                    ProductResourceProvider(
                        context,
                        it
                    ).let { provider ->
                        listOf(
                            DrawableAppearance(
                                provider.mapDrawableResourceId,
                                provider.backgroundColor,
                                provider.foregroundColor
                            )
                        )
                    }
                } ?: emptyList()
            else if (style.overlayMode == OverlayMode.PROD)
                locationParams.location.getProducts()
                    .distinctBy { it.productClass }
                    .map { product ->
                        ProductResourceProvider(context, product).let { provider ->
                            DrawableAppearance(
                                provider.mapDrawableResourceId,
                                provider.backgroundColor,
                                provider.foregroundColor
                            )
                        }
                    }
                    .filter { it.drawable != 0 }
                    .ifEmpty { null }
            else
                null) ?: listOf(
                    LocationResourceProvider(
                        context,
                        locationParams.location
                    ).mapDrawableResource.let {
                        // Icon colors of 0 become null, as does every color of a missing icon.
                        val icon = locationParams.location.icon
                        DrawableAppearance(
                            it,
                            backgroundColor = icon?.backgroundColor.takeIf { it != 0 },
                            foregroundColor = icon?.foregroundColor.takeIf { it != 0 },
                        )

                    }
            ),
            style = style,
            markerType = locationParams.type,
            selected = locationParams.selected,
            clusterSize = locationParams.clusteredLocations.size
        )
    }
}
