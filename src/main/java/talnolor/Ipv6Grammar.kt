/*
 * Builds one compiled pattern that matches either a dotted four-part IPv4 form or a bracketed form
 * of hex characters and colons, and keeps the regex together with its group-name map.
 */
package talnolor

val ipv6Grammar = run {
    val ipv4Grammar = MiscUtils2.createDigitGrammar().plusValue(".")
        .plusGrammar(MiscUtils2.createDigitGrammar())
        .plusValue(".")
        .plusGrammar(MiscUtils2.createDigitGrammar())
        .plusValue(".")
        .plusGrammar(MiscUtils2.createDigitGrammar())

    // A hex character is a digit, A to F or a to f.
    val hexGroup = TextValue("\\d").orGrammar(CharPair('A', 'F')).orGrammar(CharPair('a', 'f'))

    val compoundGroup = hexGroup.orGrammar(StringValue(":"))

    // The bracketed part refers to the group of hex characters and colons through a reference.
    val ipv6Half = GrammarReference(compoundGroup)

    val ipv4or6 = ipv4Grammar.orGrammar(
        StringValue("[").plusGrammar(ipv6Half).plusValue("]")
    )

    // Group names collected while building the pattern, numbered from 1
    val groups = LinkedHashMap<String, Int>()
    val pattern = ipv4or6.buildRegex(groups, 1, false).pattern
    CompiledGrammar(Regex(pattern), groups)
}
