package talnolor

import kotlinx.serialization.Serializable

@Serializable
abstract class PushPayload {

    abstract fun describe(): String
}
