package talnolor

import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

object JsonFeatureInstaller : (JsonFeature.Config) -> Unit {
    /**
     * Bodies are read and written with kotlinx.serialization; unknown keys are skipped.
     */
    override fun invoke(config: JsonFeature.Config) {
        config.serializer = KotlinxSerializer(IgnoreUnknownKeysJsonHolder.json)
    }
}
