package de.talnolor.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.distance

/**
 * The end of a location row: the favourite star and, below it, the distance from the current
 * position to the location.
 */
open class FavoriteAndDistanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Supplies the name the favourite button is announced with.
     */
    interface TextProvider {
        fun getName(): String
    }

    /** The favourite star; its click listener comes from the row's content. */
    val button: ImageButton = ImageButton(context)

    val distanceView: TextView = TextView(context)

    var isFavorite: Boolean = false
        private set

    var location: Location? = null
        set(value) {
            field = value
            updateDistance()
        }

    var currentLocation: GeoPoint? = null
        private set

    var textProvider: TextProvider? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        button.setBackgroundColor(Color.TRANSPARENT)
        addView(button)
        addView(distanceView)
        setFavorite(false)
    }

    fun setFavorite(favorite: Boolean) {
        isFavorite = favorite
        button.setImageResource(
            if (favorite) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        button.contentDescription = textProvider?.getName()
    }

    /**
     * The position the distance is measured from; null hides the distance.
     */
    fun setCurrentLocation(point: GeoPoint?) {
        currentLocation = point
        updateDistance()
    }

    private fun updateDistance() {
        val from = currentLocation
        val to = location?.getGeoPoint()
        if (from == null || to == null) {
            distanceView.text = null
            distanceView.visibility = GONE
            return
        }
        val meters = distance(from, to)
        distanceView.text = if (meters < 1000) "$meters m" else String.format("%.1f km", meters / 1000.0)
        distanceView.visibility = VISIBLE
    }
}
