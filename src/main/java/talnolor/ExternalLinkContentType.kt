package talnolor

/**
 * The content type of an [ExternalLink], under the name the link uses.
 */
typealias ExternalLinkContentType = ExternalContentType
