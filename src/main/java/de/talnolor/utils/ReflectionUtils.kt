@file:JvmName("ReflectionUtils")

package de.talnolor.utils

import java.lang.reflect.Field

/** The class of this name, or null when it cannot be loaded. */
fun tryGetClass(qualifiedName: String): Class<*>? =
    try {
        Class.forName(qualifiedName)
    } catch (e: Throwable) {
        null
    }

@JvmName("tryGetClassOf")
fun String.tryGetClass(): Class<*>? = tryGetClass(this)

fun classExists(qualifiedName: String): Boolean = tryGetClass(qualifiedName) != null

/** The declared field of this name, made accessible, or null when the class has none. */
fun tryGetField(clazz: Class<*>, name: String): Field? =
    try {
        clazz.getDeclaredField(name).apply { isAccessible = true }
    } catch (e: Throwable) {
        null
    }

/** The field's value on [target] (null for a static field), or null when it cannot be read. */
fun tryGetValue(field: Field, target: Any?): Any? =
    try {
        field.isAccessible = true
        field.get(target)
    } catch (e: Throwable) {
        null
    }

@JvmName("tryGetValueOf")
fun Field.tryGetValue(target: Any?): Any? = tryGetValue(this, target)
