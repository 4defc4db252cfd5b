/*
 * Looks up the traffic settings text view inside the given control each time it is invoked,
 * returning null if absent.
 */
package talnolor

import android.widget.TextView

import de.talnolor.ui.view.TrafficSettingsControl

import kotlin.jvm.internal.Lambda

class TrafficSettingsTextLambda(private val control: TrafficSettingsControl) : Lambda<TextView?>(0), Function0<TextView?> {
    override fun invoke(): TextView? {
        return control.findViewById(de.talnolor.android.map.R.id.text_mobilitymap_traffic_settings)
    }
}
