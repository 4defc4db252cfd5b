package de.talnolor.ticketing.web

/**
 * The data of a request the ticket shop page sends to a provider (customer data or customer
 * storage), read from its JSON by Gson. Fields the page leaves out stay null or false.
 */
class ProviderJsonData(
    val request: String? = null,
    val name: String? = null,
    val key: String? = null,
    val value: String? = null,
    val showLoginScreen: Boolean = false
)
