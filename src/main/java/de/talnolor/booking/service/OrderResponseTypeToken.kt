/*
 * Subclassing TypeToken keeps OrderResponseDto as a superclass type argument readable at runtime.
 */
package de.talnolor.booking.service

import com.google.gson.reflect.TypeToken

internal class OrderResponseTypeToken : TypeToken<OrderResponseDto>()
