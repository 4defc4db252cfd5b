package de.talnolor.booking.service

import common.api.entity.base.ApiResult

import e.a.a.k.h
import e.a.a.n.c

import java.lang.reflect.ParameterizedType

import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun parseError(response: c): ApiResult<Nothing> {
    val errorTypeArgument = (ErrorTypeToken::class.java.genericSuperclass as ParameterizedType)
        .actualTypeArguments.first()
    // The nullable target type lets the error DTO be null, so ApiException may carry no details.
    val error = response.c().h(h(ErrorDto::class, errorTypeArgument, typeOf<ErrorDto?>())) as ErrorDto?
    return ApiResult.Error(BookingService.ApiException(error))
}
