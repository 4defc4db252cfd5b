package de.talnolor.booking.service

import common.api.entity.base.ApiResult

import e.a.a.k.h
import e.a.a.m.d
import e.a.a.n.f
import e.a.c.w_2

import java.lang.reflect.ParameterizedType

import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun usageListRequest(
    service: BookingService,
    path: String,
    method: w_2,
    body: Any?
): ApiResult<UsageListDto> {
    val client = service.client
    val builder = d()
    b.a.q0.d.K4(builder, path)
    builder.d(method)
    service.run { builder.defaultHeaders() }
    // A null body is never attached, so the request is sent without one.
    if (body != null) builder.c(body)
    val response = f(builder, client).d()

    val dto = try {
        // reified body type taken from the token's generic superclass
        val typeArgument = (UsageListTypeToken()::class.java.genericSuperclass as ParameterizedType)
            .actualTypeArguments.first()
        response.c().h(h(UsageListDto::class, typeArgument, typeOf<UsageListDto>())) as UsageListDto
    } finally {
        // Runs even when reading or casting the body throws, so the response is always handed to
        // s0.
        b.a.q0.d.s0(response)
    }
    // Only a parsed body reaches here; parse failures propagate as exceptions instead.
    return ApiResult.Success(dto)
}
