package talnolor

/**
 * Listener of the tariff button of a connection row (ConnectionView.setTariffButtonClickListener):
 * the button's tariff link is opened from [fragment], the screen that shows the row.
 */
open class TariffButtonListener(@JvmField val fragment: TalnolorScreen)
