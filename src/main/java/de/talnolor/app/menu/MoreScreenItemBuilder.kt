package de.talnolor.app.menu

import de.talnolor.app.menu.navigationactions.MoreScreenAction

/**
 * One entry of a group of the more screen (see MoreScreenGroupBuilder): either a menu action or an
 * app, named by the key of its app id.
 */
class MoreScreenItemBuilder(val action: MoreScreenAction? = null, val appIdKey: String? = null)
