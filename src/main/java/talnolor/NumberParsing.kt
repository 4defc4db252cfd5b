/*
 * Provides a throwing format error and string-to-number conversions that return null instead of
 * throwing. The integer parsers read an optional sign and decimal digits, build the value as a
 * negative number and check for overflow before each step. The double parser accepts only strings
 * that match a decimal pattern.
 */
package talnolor

open class NumberParsing : NumberParserBase() {
    companion object {
        /**
         * Never returns normally; the Nothing type lets callers use it where a value is expected.
         */
        fun parseError(input: kotlin.String): kotlin.Nothing {
            throw NumberFormatException("Invalid number format: '" + input + "'")
        }

        fun String.toIntOrNullCompat(): Int? {
            CapacityUtils.checkRadix(10)

            val length = length
            if (length == 0) return null

            val start: Int
            val isNegative: Boolean
            val limit: Int

            val firstChar = this[0]
            // Any first char below '0' must be '+' or '-' with at least one char after it, else
            // the result is null.
            if (firstChar < '0') { // Possible leading sign
                if (length == 1) return null // non-digit single char

                start = 1
                if (firstChar == '-') {
                    isNegative = true
                    limit = Int.MIN_VALUE
                } else if (firstChar == '+') {
                    isNegative = false
                    limit = -Int.MAX_VALUE
                } else {
                    return null
                }
            } else {
                start = 0
                isNegative = false
                limit = -Int.MAX_VALUE
            }

            // The value is accumulated negatively so that Int.MIN_VALUE fits
            val limitForMaxRadix = (-Int.MAX_VALUE) / 36
            // Until the value drops below -Int.MAX_VALUE/36 (-59652323), multiplying by 10 cannot
            // overflow. After that, the bound tightens once to limit/10 (-214748364), and a second
            // crossing gives null.
            var limitBeforeMul = limitForMaxRadix
            var result = 0

            for (index in start until length) {
                // Character.digit also accepts non-ASCII Unicode decimal digits.
                val digit = Character.digit(this[index].code, 10)
                if (digit < 0) return null

                if (result < limitBeforeMul) {
                    if (limitBeforeMul != limitForMaxRadix) return null
                    limitBeforeMul = limit / 10
                    if (result < limitBeforeMul) return null
                }

                result *= 10
                // Rejects values past the limit. For "2147483648", the value reaches -2147483640
                // here against a bound of -2147483639, so the result is null; "-2147483648" may
                // reach -2147483648 and is returned unchanged.
                if (result < limit + digit) return null
                result -= digit
            }
            return if (isNegative) result else -result
        }

        /**
         * Same steps as the Int version with Long bounds, so "-9223372036854775808" parses and
         * "9223372036854775808" gives null.
         */
        fun String.toLongOrNullCompat(): Long? {
            CapacityUtils.checkRadix(10)

            val length = length
            if (length == 0) return null

            val start: Int
            val isNegative: Boolean
            val limit: Long

            val firstChar = this[0]
            if (firstChar < '0') { // Possible leading sign
                if (length == 1) return null // non-digit single char

                start = 1
                if (firstChar == '-') {
                    isNegative = true
                    limit = Long.MIN_VALUE
                } else if (firstChar == '+') {
                    isNegative = false
                    limit = -Long.MAX_VALUE
                } else {
                    return null
                }
            } else {
                start = 0
                isNegative = false
                limit = -Long.MAX_VALUE
            }

            // The value is accumulated negatively so that Long.MIN_VALUE fits
            val limitForMaxRadix = (-Long.MAX_VALUE) / 36
            var limitBeforeMul = limitForMaxRadix
            var result = 0L

            for (index in start until length) {
                val digit = Character.digit(this[index].code, 10)
                if (digit < 0) return null

                if (result < limitBeforeMul) {
                    if (limitBeforeMul != limitForMaxRadix) return null
                    limitBeforeMul = limit / 10
                    if (result < limitBeforeMul) return null
                }

                result *= 10
                if (result < limit + digit) return null
                result -= digit
            }
            return if (isNegative) result else -result
        }

        fun String.toDoubleOrNullCompat(): Double? {
            try {
                if (DoublePatterns.DECIMAL.matches(this)) {
                    return this.toDouble()
                }
            } catch (e: NumberFormatException) {
            }
            return null
        }
    }
}
