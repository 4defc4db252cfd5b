package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the content of external content (a link of a tariff, a ticket shop, an app...) is and so
 * how it is opened: plain urls (external browser, internal web view, app, universal link), app
 * context and post requests, and the tariff kinds (web shop, booking, ticketing libraries, EOS
 * mobile shop products). The names are those of the timetable interface.
 */
@Serializable
@SerialName("de.talnolor.data.ContentType")
enum class ContentType2 {
    WITHOUT_CONTENT,
    URL_EXT,
    URL_INT,
    URL_INT_EMBEDDED,
    URL_APP,
    URL_UNIVERSAL,
    APP_CTX,
    POST_REQUEST,
    TARIFF_WITH_WEB,
    TARIFF_XBOOK,
    TARIFF_WITH_LIB,
    TARIFF_WITH_HANSE_COM_LIB,
    TARIFF_WITH_BYTEMARK,
    TARIFF_WITH_EOS_MOBILE_SHOP,
    TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
    TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
    TARIFF_WITH_EOS_MOBILE_SHOP_PROD
}
