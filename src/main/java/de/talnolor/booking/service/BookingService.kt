/*
 * Wraps one Ktor client that sends JSON requests to the booking backend and turns each answer into
 * an ApiResult. Each public method picks an HTTP method and a path below baseUrl, then goes
 * through call. call builds the request with defaultHeaders and reads the body into the reified
 * result type. withErrorHandling turns thrown transport, parse and state failures into
 * ApiResult.Error. The bearer token lives in accessToken and is read again each time a request is
 * built, so setAccessToken affects only requests built after it. getUsages skips call and hands
 * its own request to usageListRequest, still inside withErrorHandling.
 */
package de.talnolor.booking.service

import android.content.Context
import de.talnolor.app.MainConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.features.ResponseException
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Client of the booking (xbook) backend of the sales platform: offers, orders, usages and their
 * operations for the mobility providers (Nextbike, Tier, taxi ...). Every call answers an
 * [ApiResult]; an error answer of the backend becomes an [ApiException] carrying its [ErrorDto].
 */
class BookingService(private val context: Context) {
    /** Read once, when the service is built, from SALES_PLATFORM_URL of the app's config. */
    private val baseUrl: String = (MainConfig.getInstance()?.getString("SALES_PLATFORM_URL", "") ?: "") +
        "/api/b2c/m/v1"

    private var accessToken: String? = null

    val client = HttpClient(Android) {
        install(JsonFeature) {
            // ignoreUnknownKeys lets answers carry fields the DTOs lack. encodeDefaults sends
            // default values, such as providerId "tier" of TierOfferRequestDto. With explicitNulls
            // false, null properties are left out when encoding, and absent nullable fields decode
            // as null.
            serializer = KotlinxSerializer(Json {
                ignoreUnknownKeys = true
                encodeDefaults = true
                explicitNulls = false
            })
        }
    }

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun HttpRequestBuilder.defaultHeaders() {
        contentType(ContentType.Application.Json)
        // Without a token the request goes out without Authorization.
        accessToken?.let { header(HttpHeaders.Authorization, "Bearer $it") }
    }

    /**
     * Reified so the response body is decoded into T; for example getOrder("42") becomes a GET of
     * baseUrl + "/order/42". A null body sets no body, as for flashVehicle and confirmOrder.
     */
    private suspend inline fun <reified T> call(method: HttpMethod, path: String, body: Any? = null): ApiResult<T> =
        withErrorHandling {
            ApiResult.Success(client.request<T> {
                url(baseUrl + path)
                this.method = method
                defaultHeaders()
                if (body != null) this.body = body
            })
        }

    private suspend fun <T> withErrorHandling(block: suspend () -> ApiResult<T>): ApiResult<T> =
        try {
            block()
        } catch (e: ResponseException) {
            try {
                parseError(e.response)
            } catch (parseFailure: Exception) {
                ApiResult.Error(e)
            }
        } catch (e: IOException) {
            ApiResult.Error(e)
        } catch (e: kotlinx.serialization.SerializationException) {
            ApiResult.Error(e)
        } catch (e: IllegalStateException) {
            ApiResult.Error(e)
        }

    suspend fun getOffer(offerRequest: OfferRequestDto): ApiResult<OfferResponseDto> =
        call(HttpMethod.Post, "/offer", offerRequest)

    suspend fun createBookeeContext(request: BookeeContextRequestDto): ApiResult<BookeeContextResponseDto> =
        call(HttpMethod.Post, "/bookee-context", request)

    suspend fun acceptTermsAndConditions(
        acceptTermsAndConditions: Boolean,
        acceptDataTransfer: Boolean,
        providerCode: String
    ): ApiResult<Unit> = call(
        HttpMethod.Post, "/provider/$providerCode/terms",
        TermsAndConditionsRequestDto(acceptTermsAndConditions, acceptDataTransfer)
    )

    suspend fun flashVehicle(providerCode: String, vehicleId: String): ApiResult<Unit> =
        call(HttpMethod.Post, "/provider/$providerCode/vehicle/$vehicleId/flash")

    suspend fun placeOrder(orderRequest: OrderRequest): ApiResult<OrderNumberDto> =
        call(HttpMethod.Post, "/order", orderRequest)

    suspend fun confirmOrder(orderNumber: String): ApiResult<Unit> =
        call(HttpMethod.Post, "/order/$orderNumber/confirm")

    suspend fun getOrderStatus(orderNumber: String?): ApiResult<OrderStatusResponseDto> =
        call(HttpMethod.Get, "/order/$orderNumber/status")

    suspend fun getOrder(orderId: String): ApiResult<OrderResponseDto> =
        call(HttpMethod.Get, "/order/$orderId")

    suspend fun getUsage(orderId: String): ApiResult<UsageDto> =
        call(HttpMethod.Get, "/usage/$orderId")

    /** The usages of the signed-in customer, newest first: the booking list. */
    suspend fun getUsages(): ApiResult<UsageListDto> =
        withErrorHandling { usageListRequest(this, "$baseUrl/usage", HttpMethod.Get, null) }

    suspend fun getOperations(usageId: String): ApiResult<OperationsDto> =
        call(HttpMethod.Get, "/usage/$usageId/operations")

    /** Starts [operation] on the usage; the answer names the operation to poll with [getOperation]. */
    suspend fun executeOperation(usageId: String, operation: OperationDto): ApiResult<OperationIdResponseDto> =
        call(HttpMethod.Post, "/usage/$usageId/operation", operation)

    /**
     * Polled by BookingOperations.check until the operationState leaves NEW.
     */
    suspend fun getOperation(usageId: String, operationId: String): ApiResult<UsageOperationDto> =
        call(HttpMethod.Get, "/usage/$usageId/operation/$operationId")

    suspend fun checkIdentityCards(): ApiResult<IdentityCardsDto> =
        call(HttpMethod.Get, "/identity-cards")

    suspend fun checkIdentityCard(mode: String, request: IdentityCardCheckRequestDto): ApiResult<IdentityCardCheckResponseDto> =
        call(HttpMethod.Post, "/identity-cards/$mode", request)

    /**
     * An error answer of the backend. The message is the first error's code, then its detail.
     */
    class ApiException(val error: ErrorDto?) : Exception() {
        override val message: String
            get() {
                val first = error?.errors?.firstOrNull()
                // A null error or an empty list gives "unknown error"; a first entry Error(code =
                // null, detail = "x") gives "x".
                return first?.code ?: first?.detail ?: "unknown error"
            }
    }
}
