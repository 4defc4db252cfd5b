/*
 * Escaper that passes true and the array size to EscaperBase and keeps a mutable query encoding
 * option.
 */
package talnolor

class UrlEncodingEscaper : EscaperBase {

    var urlEncoding: QueryOptions

    constructor(arraySize: Int = 8, urlEncodingOption: QueryOptions = QueryOptions.DEFAULT) : super(true, arraySize) {
        this.urlEncoding = urlEncodingOption
    }
}
