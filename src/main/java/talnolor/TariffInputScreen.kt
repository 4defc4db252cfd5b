package talnolor

/**
 * Screen of the tariff search input; its title names the origin.
 */
open class TariffInputScreen : TalnolorScreen() {

    /** The title is the origin's name; a null name keeps the screen's default title. */
    fun updateTitle(originName: String?) {
        if (originName != null) {
            setTitle(originName)
        }
    }
}
