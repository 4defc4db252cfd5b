/*
 * Plain holder of an item's id, enabled flag and optional texts.
 */
package talnolor

class IdentifiedItem(val id: String, val enabled: Boolean, val title: String?, val subtitle: String?)
