/*
 * Runs the entitlement-list request as a coroutine state machine. At each suspension point it
 * stores the locals it still needs in fields, sets state and returns COROUTINE_SUSPENDED, and
 * invokeSuspend later resumes at that state with the result. The flow adds authorization, posts to
 * the sales platform's /entitlement endpoint with an optional device-id header and a stored ETag,
 * and executes the request. It then decodes a MobileEntitlementMetaDataCollection, saves the
 * response's ETag and wraps the collection in Result.Success. Each helper continues from one
 * resume point, so the direct path and the resumed path share the same code.
 */
package talnolor

import de.talnolor.utils.Result
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.complete
import io.ktor.client.utils.EmptyContent
import kotlin.jvm.internal.Reflection

/**
 * Suspend lambda that loads the entitlement list and stores the ETag returned with it.
 */
@DebugMetadata(c = "de.talnolor.spf.service.SpfService\$getEntitlementList\$2", f = "SpfService.kt", l = [88, 202, 204, 207, 215], m = "invokeSuspend")
class EntitlementListContinuation(val service: SpfService, val deviceIdArg: String?, val language: String?, continuation: Continuation<*>?) : SuspendLambda(1, continuation) {

    /**
     * Holds the service before the request and the HttpResponse afterwards; the next five fields
     * keep locals alive across the authorization suspension.
     */
    var serviceOrResponse: Any? = null
    var deviceId: Any? = null
    var savedLanguage: Any? = null
    var httpClient: Any? = null
    var statementBuilder: Any? = null
    var requestBuilder: Any? = null
    /**
     * Resume points: 1 follows authorization, 2 follows execute, 3 follows executeUnsafe, 4
     * follows the unsafe receive and 5 follows the entitlement decode.
     */
    var state = 0

    override fun invokeSuspend(result: Any?): Any? {
        when (state) {
            0 -> {
                // A failure delivered on resume is rethrown here instead of being processed.
                ResultKt.throwOnFailure(result)
                val client = service.httpClient
                val endpoint = service.salesPlatformUrl + "/entitlement"
                val builder = HttpRequestBuilder()
                builder.url("http", "localhost", 0, "/")
                builder.method = HttpMethod.Post
                builder.body = EmptyContent
                // takeFrom overwrites the URL parts with those parsed from the endpoint string.
                UrlUtils.takeFrom(builder.url, endpoint)
                serviceOrResponse = service
                deviceId = deviceIdArg
                savedLanguage = language
                httpClient = client
                statementBuilder = builder
                requestBuilder = builder
                // state is set before the call, so if addAuthorization suspends, resuming enters
                // branch 1 and restores the saved locals.
                state = 1
                if (SpfService.addAuthorization(service, builder, this) === CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED
                }
                // When authorization completes without suspending, execution continues directly
                // with the same values that branch 1 would restore.
                return sendRequest(service, deviceIdArg, language, client, builder, builder)
            }

            1 -> {
                // Restores the locals that branch 0 saved before suspending in addAuthorization.
                val builder = requestBuilder as HttpRequestBuilder
                val requestStatementBuilder = statementBuilder as HttpRequestBuilder
                val client = httpClient as HttpClient
                val requestLanguage = savedLanguage as String?
                val requestDeviceId = deviceId as String?
                val spfService = serviceOrResponse as SpfService
                ResultKt.throwOnFailure(result)
                return sendRequest(spfService, requestDeviceId, requestLanguage, client, requestStatementBuilder, builder)
            }

            2 -> {
                ResultKt.throwOnFailure(result)
                return receiveEntitlements(result as HttpResponse)
            }

            3 -> {
                ResultKt.throwOnFailure(result)
                return receiveUnsafeResponse(result)
            }

            4 -> {
                val response = serviceOrResponse as HttpResponse
                try {
                    ResultKt.throwOnFailure(result)
                } catch (e: Throwable) {
                    // The response is completed before rethrowing, so it is released even when
                    // receiving failed.
                    response.complete()
                    throw e
                }
                return completeUnsafeResponse(response, result)
            }

            5 -> {
                val response = serviceOrResponse as HttpResponse
                ResultKt.throwOnFailure(result)
                return storeEntitlements(response, result)
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    private fun sendRequest(
        spfService: SpfService,
        requestDeviceId: String?,
        requestLanguage: String?,
        client: HttpClient,
        requestStatementBuilder: HttpRequestBuilder,
        builder: HttpRequestBuilder
    ): Any? {
        if (requestDeviceId != null) {
            builder.header("x-spf-device-id", requestDeviceId)
        }
        // A stored ETag from an earlier response makes the request conditional through
        // If-None-Match.
        val eTag = spfService.store.getString("eTag")
        if (eTag != null) {
            builder.headers.append("If-None-Match", eTag)
        }
        // Replaces the EmptyContent body set in branch 0 with one that carries the language.
        builder.body = EntitlementRequestBody(requestLanguage)
        val statement = HttpStatement(requestStatementBuilder, client)
        // Receives the statement itself, a full response, or an unsafe response that is read and completed
        val responseClass = Reflection.getOrCreateKotlinClass(HttpResponse::class.java)
        if (responseClass == Reflection.getOrCreateKotlinClass(HttpStatement::class.java)) {
            return receiveEntitlements(statement as Any as HttpResponse)
        }
        // The fields are cleared before execute, and state 2 sends a resumed call on to
        // receiveEntitlements with the response.
        if (responseClass == Reflection.getOrCreateKotlinClass(HttpResponse::class.java)) {
            serviceOrResponse = null
            deviceId = null
            savedLanguage = null
            httpClient = null
            statementBuilder = null
            requestBuilder = null
            state = 2
            val response = statement.execute(this)
            if (response === CoroutineSingletons.COROUTINE_SUSPENDED) {
                return response
            }
            return receiveEntitlements(response as HttpResponse)
        }
        serviceOrResponse = null
        deviceId = null
        savedLanguage = null
        httpClient = null
        statementBuilder = null
        requestBuilder = null
        state = 3
        // State 3 makes a resumed call continue in receiveUnsafeResponse.
        val unsafeResponse = statement.executeUnsafe(this)
        if (unsafeResponse === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return unsafeResponse
        }
        return receiveUnsafeResponse(unsafeResponse)
    }

    /**
     * Receives the call's body as an HttpResponse and completes the original response if receiving
     * throws; state 4 resumes in completeUnsafeResponse.
     */
    private fun receiveUnsafeResponse(unsafeResponse: Any?): Any? {
        val response = unsafeResponse as HttpResponse
        val received = try {
            val call = response.call
            val type = Reflection.typeOf(HttpResponse::class.java)
            val typeInfo = ResultKt.typeInfoImpl(TypesJvm.getJavaType(type), Reflection.getOrCreateKotlinClass(HttpResponse::class.java), type)
            serviceOrResponse = response
            state = 4
            call.receive(typeInfo, this)
        } catch (e: Throwable) {
            response.complete()
            throw e
        }
        if (received === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return received
        }
        return completeUnsafeResponse(response, received)
    }

    private fun completeUnsafeResponse(response: HttpResponse, received: Any?): Any? {
        val receivedResponse = try {
            received as HttpResponse
        } catch (e: Throwable) {
            response.complete()
            throw e
        }
        // The unsafe response is completed before the entitlements are decoded from the received
        // response.
        response.complete()
        return receiveEntitlements(receivedResponse)
    }

    /**
     * The response is kept in serviceOrResponse because storeEntitlements reads its headers after
     * a decode that may suspend.
     */
    private fun receiveEntitlements(response: HttpResponse): Any? {
        val call = response.call
        val type = Reflection.typeOf(MobileEntitlementMetaDataCollection::class.java)
        val typeInfo = ResultKt.typeInfoImpl(TypesJvm.getJavaType(type), Reflection.getOrCreateKotlinClass(MobileEntitlementMetaDataCollection::class.java), type)
        serviceOrResponse = response
        deviceId = null
        savedLanguage = null
        httpClient = null
        statementBuilder = null
        requestBuilder = null
        state = 5
        val entitlements = call.receive(typeInfo, this)
        if (entitlements === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return entitlements
        }
        return storeEntitlements(response, entitlements)
    }

    private fun storeEntitlements(response: HttpResponse, entitlements: Any?): Any {
        val collection = entitlements as MobileEntitlementMetaDataCollection
        // A response without an ETag header passes null to putString.
        val eTag = response.headers.get("ETag")
        service.store.putString("eTag", eTag)
        return Result.Success(collection)
    }

    /**
     * Builds a fresh instance with the same captured arguments, starting at state 0.
     */
    override fun create(continuation: Continuation<*>?): Continuation<Unit> {
        return EntitlementListContinuation(service, deviceIdArg, language, continuation) as Continuation<Unit>
    }

    /**
     * Runs a new instance from state 0 with Unit as the first result.
     */
    override fun invoke(continuation: Any?): Any? {
        return EntitlementListContinuation(service, deviceIdArg, language, continuation as Continuation<*>?).invokeSuspend(Unit)
    }


}
