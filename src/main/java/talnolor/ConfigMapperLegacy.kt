package talnolor

// The branch of ConfigMapper that no caller in the tree reaches (nothing maps with
// NON_EMPTY_PLANNER_INPUT); the configuration members it reads exist nowhere in the tree (another
// version). Moved here as it stood. Out of the build (README).
@Suppress("unused")
private fun configMapperLegacy(mMode: Int, o: Any?): Any? {
    return when (mMode) {
            NON_EMPTY_PLANNER_INPUT.mMode -> {
                val input = o as List<*>
                (!TalnolorAppConfig.instance.isRestricted()) && TalnolorAppConfig.instance.isEnabled() && (TalnolorAppConfig.instance.showWhenEmpty() || input.isNotEmpty())
            }
        else -> null
    }
}
