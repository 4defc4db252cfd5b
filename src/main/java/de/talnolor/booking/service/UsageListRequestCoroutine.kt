package de.talnolor.booking.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfoImpl

import java.lang.reflect.ParameterizedType

import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun usageListRequest(
    service: BookingService,
    path: String,
    method: HttpMethod,
    body: Any?
): ApiResult<UsageListDto> {
    val client = service.client
    val builder = HttpRequestBuilder()
    builder.url(path)
    builder.method = method
    service.run { builder.defaultHeaders() }
    // A null body is never attached, so the request is sent without one.
    if (body != null) builder.body = body
    // execute hands the response to its cleanup even when reading or casting the body throws.
    val dto = HttpStatement(builder, client).execute { response ->
        // reified body type taken from the token's generic superclass
        val typeArgument = (UsageListTypeToken()::class.java.genericSuperclass as ParameterizedType)
            .actualTypeArguments.first()
        response.call.receive(typeInfoImpl(typeArgument, UsageListDto::class, typeOf<UsageListDto>())) as UsageListDto
    }
    // Only a parsed body reaches here; parse failures propagate as exceptions instead.
    return ApiResult.Success(dto)
}
