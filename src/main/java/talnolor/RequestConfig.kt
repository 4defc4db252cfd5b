package talnolor

import io.ktor.http.HttpMethod

/**
 * How a request to the sales platform is sent: its HTTP method. A type of its own, so the
 * request functions of [SpfService] that take it stand apart from those taking an [HttpMethod].
 */
class RequestConfig(val method: HttpMethod) {
    companion object {
        @JvmField
        val REQUEST_GET = RequestConfig(HttpMethod.Get)

        @JvmField
        val REQUEST_POST = RequestConfig(HttpMethod.Post)
    }
}
