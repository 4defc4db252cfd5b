@file:JvmName("TextKt")

package de.talnolor.utils

import androidx.annotation.StringRes

/**
 * Each + creates a new Combine, so a + b + c nests two Combines rather than building one with
 * three parts.
 */
operator fun Text.plus(other: Text) = Text.Combine(arrayOf(this, other))

operator fun Text.plus(other: String) = Text.Combine(arrayOf(this, Text.FromString(other)))

/**
 * Extension to easily add strings.xml entries to a [Text]
 */
operator fun Text.plus(@StringRes resId: Int) = Text.Combine(arrayOf(this, Text.FromResource(resId)))
