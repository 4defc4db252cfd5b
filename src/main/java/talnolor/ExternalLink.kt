/*
 * Describes a serializable external link: display text, icon, content type, provider and content,
 * plus optional tariff, connection, request, location and info-box context and a nested
 * alternative link. Kotlinx serialization writes it under a fixed serial name. The connection goes
 * through a contextual serializer, and request params and location go through dedicated
 * serializers. Secondary constructors fill only the basic fields, while equality, hashing and
 * toString cover all eleven properties and follow the nested link recursively.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import de.talnolor.utils.LocationSerializer
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed, so renaming or moving the class does not change the serialized type
 * identifier.
 */
@Serializable
@SerialName("de.talnolor.tariff.ExternalLink")
class ExternalLink(
    val text: String? = "",
    val iconName: String? = null,
    val type: ExternalLinkContentType? = ExternalLinkContentType.WITHOUT_CONTENT,
    var provider: String? = null,
    val content: String? = null,
    var tariffDefinition: TariffDefinition? = null,
    @Contextual
    var connection: Connection? = null,
    @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
    var requestParams: RequestParams? = null,
    @Serializable(with = LocationSerializer::class)
    var location: Location? = null,
    var tariffInfoBox: TariffInfo? = null,
    var urlAppAlternativeExternalLink: ExternalLink? = null
) {

    /**
     * Leaves provider and all context properties at their defaults; content is passed by name
     * because provider comes before it positionally.
     */
    constructor(externalUrlText: String?, iconName: String?, type: ExternalLinkContentType?, externalUrlContent: String?) : this(
        externalUrlText, iconName, type, content = externalUrlContent
    )

    // Also creates a tariff definition holding only the given short description.
    constructor(externalUrlText: String?, iconName: String?, type: ExternalLinkContentType?, externalUrlContent: String?, externalUrlProvider: String?, externalUrlShortDesc: String?) : this(
        externalUrlText, iconName, type, externalUrlProvider, externalUrlContent
    ) {
        // Runs after the primary constructor, so tariffDefinition is always non-null for links
        // built this way.
        tariffDefinition = TariffDefinition(nameText = externalUrlShortDesc)
    }

    /**
     * Compares every property, mutable ones included, and the nested alternative link, whose own
     * equals recurses down the chain.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalLink) return false

        if (text != other.text) return false
        if (iconName != other.iconName) return false
        if (type != other.type) return false
        if (provider != other.provider) return false
        if (content != other.content) return false
        if (tariffDefinition != other.tariffDefinition) return false
        if (connection != other.connection) return false
        if (requestParams != other.requestParams) return false
        if (location != other.location) return false
        if (tariffInfoBox != other.tariffInfoBox) return false
        if (urlAppAlternativeExternalLink != other.urlAppAlternativeExternalLink) return false

        return true
    }

    /**
     * Folds each property in with the usual 31 multiplier, counting null as 0. Because var
     * properties take part, changing one after storing the link in a hash set or as a map key
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (iconName?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (tariffDefinition?.hashCode() ?: 0)
        result = 31 * result + (connection?.hashCode() ?: 0)
        result = 31 * result + (requestParams?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (tariffInfoBox?.hashCode() ?: 0)
        result = 31 * result + (urlAppAlternativeExternalLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExternalLink(text=$text, iconName=$iconName, type=$type, provider=$provider, content=$content, tariffDefinition=$tariffDefinition, connection=$connection, requestParams=$requestParams, location=$location, tariffInfoBox=$tariffInfoBox, urlAppAlternativeExternalLink=$urlAppAlternativeExternalLink)"
    }
}
