package de.talnolor.proguard

/**
 * Marks a class whose fields are read by reflection (e.g. by JSON serializers), so code shrinking
 * keeps their names.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class KeepFields
