/*
 * Builds a new RequestParams from the given one through its one-argument constructor.
 */
package talnolor

internal object ConnectionCopy : Function1<RequestParams, RequestParams> {
    override fun invoke(p1: RequestParams): RequestParams = RequestParams(p1)
}
