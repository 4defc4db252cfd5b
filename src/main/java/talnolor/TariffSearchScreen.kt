package talnolor

import android.widget.TextView

/**
 * The tariff search screen: its origin and destination fields show the chosen locations
 * (ChangeObserver4 kind 17, ChangeDispatcher kind 20).
 */
abstract class TariffSearchScreen : TalnolorScreen() {
    var fromView: TextView? = null
    var destinationView: TextView? = null
}
