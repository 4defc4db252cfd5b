/*
 * Producer that asks the repository's rssDao to refresh and returns Unit.
 */
package talnolor

class RefreshAction(val screen: RssRepository) : Producer<Any> {

    override fun invoke(): Any {
        screen.rssDao.refresh()
        return Unit
    }
}
