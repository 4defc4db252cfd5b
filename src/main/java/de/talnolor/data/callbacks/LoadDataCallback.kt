package de.talnolor.data.callbacks

import talnolor.LoadError

/**
 * Told when a load finishes, either complete or with an error.
 */
interface LoadDataCallback {

    fun onLoadingComplete()

    fun onLoadingError(error: LoadError)
}
