/*
 * Reads an error response body as a nullable ErrorDto and wraps it in a failed ApiResult carrying
 * an ApiException.
 */
package de.talnolor.booking.service

import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.typeInfoImpl

import java.lang.reflect.ParameterizedType

import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun parseError(response: HttpResponse): ApiResult<Nothing> {
    // The token's superclass argument supplies the Java type that receive needs next to the Kotlin
    // class and type.
    val errorTypeArgument = (ErrorTypeToken::class.java.genericSuperclass as ParameterizedType)
        .actualTypeArguments.first()
    val error = response.call.receive(typeInfoImpl(errorTypeArgument, ErrorDto::class, typeOf<ErrorDto?>())) as ErrorDto?
    return ApiResult.Error(BookingService.ApiException(error))
}
