package haf

import android.content.Intent

/**
 * An activity that passes intents with a registered action on to their handler, e.g. a web
 * screen that takes the VIEW intents of its payment provider.
 */
interface IntentRouterActivity {

    /**
     * Handles an intent of the action it is registered for.
     */
    fun interface IntentHandler {
        fun onIntent(intent: Intent)
    }

    /**
     * Registers the handler for the action; it replaces an earlier handler of that action.
     */
    fun registerIntentHandler(handler: IntentHandler, action: String)

    fun unregisterIntentHandler(action: String)

    fun addIntentHandler(handler: IntentHandler, action: String) = registerIntentHandler(handler, action)

    fun removeIntentHandler(action: String) = unregisterIntentHandler(action)

    /**
     * Lays out the content again for the tablet layout.
     */
    fun refreshTabletLayout()
}
