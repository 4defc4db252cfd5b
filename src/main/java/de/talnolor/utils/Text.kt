package de.talnolor.utils

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

sealed class Text {
    abstract fun get(context: Context): CharSequence

    /**
     * Nested Text arguments are resolved against the same context before formatting. Any other
     * argument is passed through unchanged.
     */
    protected fun Array<out Any>.resolveTexts(context: Context): Array<Any> = map {
        if (it is Text)
            it.get(context)
        else
            it
    }.toTypedArray()

    class FromString(val raw: String) : Text() {
        override fun get(context: Context): String = raw
    }

    /**
     * Class representing a Text that is initialized from a string resource
     *
     * @param resId The resource id
     * @param formatArgs The optional formatting options for the string
     */
    class FromResource(@StringRes private val resId: Int, vararg val formatArgs: Any) : Text() {
        override fun get(context: Context) = context.getString(resId, *formatArgs.resolveTexts(context))
    }

    /**
     * Class representing a Text that is initialized from a plurals resource
     *
     * @param pluralId The resource id
     * @param quantity The quantity that is formatted
     * @param formatArgs The optional formatting options for the string
     */
    class FromPlurals(@PluralsRes private val pluralId: Int, private val quantity: Int, vararg val formatArgs: Any) :
        Text() {
        /**
         * quantity only picks the plural form and is not inserted into the text. A resource that
         * shows the number needs it in formatArgs as well.
         */
        override fun get(context: Context) = context.resources.getQuantityString(
            pluralId,
            quantity,
             *formatArgs.resolveTexts(context)
        )
    }

    /**
     * Class to combine [Text]s into one. When just two texts are combined, it is recommended to use [Text.plus] instead.
     * Uses the given [transform] to map the input [Text]s to a [CharSequence]. The transform should do the string
     * concatenation.
     * @param [parts] The parts that are combined
     * @param [transform] The function to combine the text parts. By default, they are concatenated with empty separation.
     */
    class Combine(val parts: Array<Text>, val transform: (Context, List<CharSequence>) -> CharSequence = { _: Context, list: List<CharSequence> -> list.joinToString("") }) : Text() {

        /** A single [part], given to [transform] to turn into the text. */
        constructor(part: Text, transform: (Context, List<CharSequence>) -> CharSequence) : this(arrayOf(part), transform)

        // Parts are resolved in array order with the same context, and transform gets them in that
        // order. For example, the default joins ["3 ", "stops"] into "3 stops".
        override fun get(context: Context): CharSequence {
            val texts = parts.map { it.get(context) }
            return transform(context, texts)
        }
    }
}
