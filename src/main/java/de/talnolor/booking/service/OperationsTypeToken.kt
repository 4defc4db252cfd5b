/*
 * Subclassing TypeToken keeps OperationsDto as a superclass type argument readable at runtime.
 */
package de.talnolor.booking.service

import com.google.gson.reflect.TypeToken

internal class OperationsTypeToken : TypeToken<OperationsDto>()
