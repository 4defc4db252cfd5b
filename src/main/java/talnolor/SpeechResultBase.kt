package talnolor

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent

/**
 * Receives the result of a speech input started with [REQUEST_CODE] on [config]: the best
 * recognized text goes to [onTextResult]. It listens for one result only and then removes itself.
 */
abstract class SpeechResultBase(private val config: ModuleSearchConfig) : ActivityResultHandler {

    abstract fun onTextResult(text: String)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        config.removeOnActivityResultListener(this)
        if (resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { onTextResult(it) }
        }
    }

    companion object {
        /** The request code of the speech input. */
        const val REQUEST_CODE = 9022
    }
}
