package talnolor

/**
 * Callback receiving a failure cause; triggers the owner's sync job if one is set.
 */
class ErrorCallbackLambda(val owner: LocationHistorySyncTask) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        // The cause is ignored; with no sync job set, nothing runs.
        owner.syncJob?.run()
    }
}
