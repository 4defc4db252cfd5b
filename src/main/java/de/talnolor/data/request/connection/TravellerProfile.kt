package de.talnolor.data.request.connection

/// Every profile for a traveller must have a type and is either having a wheelchair or not and has a valid ticket or not.
data class TravellerProfile(var travellerType: TravellerType, var hasValidTicket: Boolean, var hasWheelchair: Boolean)
