package talnolor

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.util.Hashtable

/**
 * Reads an XML document and reports its tags to handler (see [XmlContentHandler]). Tag names keep
 * their prefix, e.g. "content:encoded".
 */
class XmlParser(private val handler: XmlContentHandler) {

    fun parse(bytes: ByteArray) {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(ByteArrayInputStream(bytes), null)
        handler.onDocumentStart()
        // A start tag is reported once its content is known: with the text when the element holds
        // only text, without text when a child element follows.
        var pendingTag: String? = null
        var pendingAttributes: Hashtable<String, String>? = null
        val text = StringBuilder()
        var event = parser.next()
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    if (pendingTag != null && handler.handleTag(pendingTag, pendingAttributes, false, null)) return
                    pendingTag = parser.name
                    pendingAttributes = Hashtable<String, String>().also {
                        for (i in 0 until parser.attributeCount) it[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                    }
                    text.setLength(0)
                }
                XmlPullParser.TEXT -> if (pendingTag != null) text.append(parser.text)
                XmlPullParser.END_TAG -> {
                    if (pendingTag != null) {
                        val isEmpty = text.isEmpty()
                        if (handler.handleTag(pendingTag, pendingAttributes, isEmpty, if (isEmpty) null else text.toString().trim())) return
                        pendingTag = null
                    }
                    if (handler.handleTag("/" + parser.name, null, false, null)) return
                }
            }
            event = parser.next()
        }
        handler.onDocumentEnd()
    }
}
