package talnolor

import androidx.fragment.app.Fragment

/**
 * A breach of the fragment strict mode policy by [fragment]; with the death penalty it is thrown.
 */
open class Violation(val fragment: Fragment?, message: String?) : RuntimeException(message)
