/*
 * Takes a mutable snapshot of a JSON format's configuration and its serializers module. The
 * constructor reads each setting once, so assigning these fields later does not change the format,
 * and later changes to the format are not seen here.
 */
package talnolor

class JsonSettings(json: JsonFormat) {
    var encodeDefaults: Boolean
    var ignoreUnknownKeys: Boolean
    var isLenient: Boolean
    var allowStructuredMapKeys: Boolean
    var prettyPrint: Boolean
    var explicitNulls: Boolean
    var classDiscriminator: String
    var coerceInputValues: Boolean
    var useArrayPolymorphism: Boolean
    var prettyPrintIndent: String
    var allowSpecialFloatingPointValues: Boolean
    var useAlternativeNames: Boolean
    var serializersModule: HeaderAdapter

    init {
        // Read once into a local so every field comes from the same configuration object.
        val configuration = json.configuration
        encodeDefaults = configuration.encodeDefaults
        ignoreUnknownKeys = configuration.ignoreUnknownKeys
        isLenient = configuration.isLenient
        allowStructuredMapKeys = configuration.allowStructuredMapKeys
        prettyPrint = configuration.prettyPrint
        explicitNulls = configuration.explicitNulls
        classDiscriminator = configuration.classDiscriminator
        coerceInputValues = configuration.coerceInputValues
        useArrayPolymorphism = configuration.useArrayPolymorphism
        prettyPrintIndent = configuration.prettyPrintIndent
        allowSpecialFloatingPointValues = configuration.allowSpecialFloatingPointValues
        useAlternativeNames = configuration.useAlternativeNames
        // Taken from the format itself, not from its configuration.
        serializersModule = json.serializersModule
    }
}
