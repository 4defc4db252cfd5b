package talnolor

import android.app.Activity
import de.talnolor.data.Location

/**
 * The tariff offered for a map location (its tariff's external content, e.g. a ticket shop page),
 * for the tariff button and link of the location flyouts. [TariffEntry.show] opens it on
 * [navigation].
 */
class TariffProvider(val activity: Activity, val navigation: TalnolorViewHost?) {

    /** A tariff link of a location; [show] (or [run]) opens it. */
    inner class TariffEntry(val externalLink: ExternalLink) : RequestFactory.Request {
        fun show() {
            val host = navigation ?: return
            TariffLauncher.openTariff(activity, externalLink, host, "mapflyout-tariff-pressed")
        }

        override fun run() = show()

        override fun getLabel(): String? = externalLink.text

        override fun getValue(): String? = externalLink.content
    }

    /** The tariff entry of the location; null when its tariff has no external content. */
    fun findTariffEntry(location: Location): TariffEntry? {
        val tariff = location.tariff ?: return null
        val content = tariff.externalContent ?: return null
        return TariffEntry(TariffLauncher.buildTariff(activity, content, tariff))
    }

    /** Same as [findTariffEntry]. */
    fun forLocation(location: Location): TariffEntry? = findTariffEntry(location)
}
