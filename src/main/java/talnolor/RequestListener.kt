package talnolor

import de.talnolor.data.Location

/**
 * Told the outcome of checking a request before its search: the checked request or the problem
 * found.
 */
interface RequestListener {

    fun onRequestError(params: AbstractRequestParams, problem: SearchProblem, location: Location?)

    fun onRequestDone(params: AbstractRequestParams)
}
