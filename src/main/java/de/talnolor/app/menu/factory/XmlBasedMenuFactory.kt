package de.talnolor.app.menu.factory

import android.content.Context
import org.xmlpull.v1.XmlPullParser
import talnolor.MenuProviderFactory

/**
 * Creates the navigation menu provider that the XML resource with the given name declares, e.g.
 * `res/xml/drawer.xml`: `<menu provider="de.talnolor.app.menu.TalnolorDrawerProvider"/>`.
 */
class XmlBasedMenuFactory(context: Context, val name: String) : MenuProviderFactory(context) {

    /**
     * The class name of the provider, read once from the resource's root element.
     */
    @JvmField
    val providerClassName: String = readProviderClassName(context, name)

    companion object {
        private fun readProviderClassName(context: Context, name: String): String {
            val resId = context.resources.getIdentifier(name, "xml", context.packageName)
            if (resId == 0) {
                throw IllegalArgumentException("No menu resource 'xml/$name'")
            }
            context.resources.getXml(resId).use { parser ->
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        return parser.getAttributeValue(null, "provider")
                            ?: throw IllegalArgumentException("Menu resource 'xml/$name' names no provider")
                    }
                }
            }
            throw IllegalArgumentException("Menu resource 'xml/$name' is empty")
        }
    }
}
