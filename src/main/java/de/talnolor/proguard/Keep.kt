package de.talnolor.proguard

/**
 * Marks a class or member that is reached by reflection or from outside (e.g. JavaScript), so
 * code shrinking keeps it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY, AnnotationTarget.FIELD
)
annotation class Keep
