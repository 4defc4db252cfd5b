package talnolor

import android.widget.ImageView
import de.talnolor.ui.view.TrafficSettingsControl

/**
 * Lambda returning the traffic settings image view of the control.
 *
 * @property control Control to retrieve the image view from
 */
class TrafficSettingsImageLambda(
    private val control: TrafficSettingsControl
) : Producer<Any?> {

    /**
     * The view is looked up on every call. The result is null if the control has no view with this
     * id.
     */
    override fun invoke(): Any? {
        return control.findViewById<ImageView>(de.talnolor.android.map.R.id.image_mobilitymap_traffic_settings)
    }
}
