package talnolor

import java.util.Hashtable

/**
 * Receives the tags of a document read by [XmlParser]. A start tag arrives with its attributes and,
 * for an element holding only text, that text; an end tag arrives as "/" plus the name. Returning
 * true from handleTag stops the parser.
 */
interface XmlContentHandler {
    fun onDocumentStart()
    fun onDocumentEnd()
    fun handleTag(tag: String?, attributes: Hashtable<String, String>?, isEmptyTag: Boolean, text: String?): Boolean
}
