/*
 * Subclassing TypeToken keeps ErrorDto as a generic superclass argument readable at runtime.
 */
package de.talnolor.booking.service

import com.google.gson.reflect.TypeToken

internal class ErrorTypeToken : TypeToken<ErrorDto>()
