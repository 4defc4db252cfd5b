/*
 * Wraps HTTP access to the sales platform API: it builds a ktor client on the Android engine, adds
 * a JSON content type and a bearer token to requests, and turns failures into Result values.
 * withErrorHandling runs a request block and, for response errors, can read the server's error
 * body once into an SpfServiceException.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.call.DoubleReceiveException
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.call.receive
import io.ktor.client.engine.android.Android
import io.ktor.client.features.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.IOException

class SpfService(private val context: Context) {
    internal val salesPlatformUrl = MainConfig.getInstance().settings.getString("SALES_PLATFORM_URL", "") +
        "/api/b2c/m/v1"


    internal val store = PrefStore(3)
    private val eTags = SettingsRegistry.getMap("EntitlementSynchronizer.eTag")
    internal val httpClient = HttpClient(Android) { HttpClientSetup(this) }
    /**
     * The token is fetched on every call, so each request gets the current value.
     */
    internal val accessTokenProvider: suspend () -> String? = {
        RuntimeConfig.provideConfig<String>(context, "de.talnolor.auth.TOKEN")
    }


    internal suspend fun addAuthorization(builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        val token = accessTokenProvider()
        // Without a token the request goes out with no Authorization header.
        if (token != null) {
            builder.header(HttpHeaders.Authorization, "Bearer $token")
        }
    }

    class ErrorBodyLoader(private val responseException: ResponseException) :
        suspend () -> Result<Nothing> {
        override suspend operator fun invoke(): Result<Nothing> {
            // The body of the failed response is read as an ErrorDto and wrapped as a failure.
            val errorDto: ErrorDto? = responseException.response.call.receive()
            return Result.Failure(SpfServiceException(errorDto))
        }
    }

    suspend fun <T> withErrorHandling(
        parseErrorBody: Boolean,
        block: suspend () -> Result<T>
    ): Result<T> {
        return try {
            block()
        } catch (e: ResponseException) {
            // The error body is loaded through a nested call with parsing turned off, so a failure
            // while reading it becomes a plain Failure and does not recurse again.
            if (!parseErrorBody) Result.Failure(e)
            else withErrorHandling(false, ErrorBodyLoader(e))
        } catch (e: NoTransformationFoundException) {
            Result.Failure(e)
        } catch (e: UnsupportedContentTypeException) {
            Result.Failure(e)
        } catch (e: RequestException) {
            Result.Failure(e)
        } catch (e: DoubleReceiveException) {
            Result.Failure(e)
        } catch (e: IOException) {
            Result.Failure(e)
        } catch (e: NoSuchMethodError) {
            Result.Failure(NoSuchMethodException(e.message))
        }
    }

    class SpfServiceException(val error: ErrorDto? = null) : Exception() {
        val errorCode = error?.errors?.firstOrNull()?.errorCode
        val ref = error?.errors?.firstOrNull()?.ref
        override val message: String
            get() {
                val errorDetails = error?.errors?.firstOrNull()
                // Falls back from errorCode to ref to errorUid of the first error, then to fixed
                // text.
                return errorDetails?.errorCode ?: errorDetails?.ref ?: errorDetails?.errorUid
                ?: "unknown error"
            }
    }
}
