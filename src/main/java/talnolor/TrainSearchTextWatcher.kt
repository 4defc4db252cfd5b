package talnolor

import android.text.Editable
import android.text.TextWatcher

/**
 * Writes the typed train name into the request of the train search screen.
 */
class TrainSearchTextWatcher(private val screen: TrainSearchRequestFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        screen.requestParams?.trainName = s?.toString()?.trim()
    }
}
