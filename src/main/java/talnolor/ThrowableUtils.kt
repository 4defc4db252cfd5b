/*
 * Creates a fresh copy of an exception and caches, per exception class, which copier to use.
 * CopyableThrowable instances copy themselves. For other classes, the copier is looked up under a
 * read-write lock in a weak-keyed map. On a miss, a constructor-based copier is chosen by
 * reflection and stored, so later calls for the same class skip the search.
 */
package talnolor

import java.lang.reflect.Modifier
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object ThrowableUtils {

    fun <E: Throwable> copyExceptionWithCause(exception: E, cause: Throwable): E? {
        if(exception is CopyableThrowable<*>) {
            return runCatching {
                exception.createCopy() as E?
            }.getOrNull()
        }

        val cachedFunction = cacheLock.read {
            copierCache[exception.javaClass]
        }

        cachedFunction?.let {
            return it(exception) as E?
        }

        // Exceptions with instance fields beyond those of Throwable are not copied
        if(instanceFieldCount != countInstanceFields(exception.javaClass, 0)) {
            cacheLock.write {
                copierCache[exception.javaClass] = ReturnNullFunction
            }
            return null
        }

        // Constructors are sorted by descending parameter count, so a (String, Throwable)
        // constructor is tried before single-argument and no-argument ones.
        val exceptionConstructors = exception.javaClass.constructors.sortedWith({ b1, b2 -> b2.parameterTypes.size - b1.parameterTypes.size})

        var copier: ((Throwable) -> Throwable?)? = null
        for (constructor in exceptionConstructors) {
            copier = when (constructor.parameterTypes.size) {
                0 -> ExceptionFactoryLambda(constructor)
                1 -> when (constructor.parameterTypes[0]) {
                    Throwable::class.java -> ThrowableCopier(constructor)
                    String::class.java -> MessageConstructorFunction(constructor)
                    else -> null
                }
                2 -> if (constructor.parameterTypes[0] == String::class.java && constructor.parameterTypes[1] == Throwable::class.java)
                    ThrowableConstructorFunction(constructor) else null
                else -> null
            }
            if (copier != null) {
                break
            }
        }

        // Classes with no usable constructor are cached with a null-returning function, so the
        // reflective search is not repeated.
        cacheLock.write {
            copierCache[exception.javaClass] = copier ?: ReturnNullFunctionAlt
        }

        return copier?.invoke(exception) as E?
    }

    val cacheLock = ReentrantReadWriteLock()
    val copierCache: MutableMap<
        Class<out Throwable>,
        (Throwable) -> Throwable?
        > = WeakHashMap()

    val instanceFieldCount = countInstanceFields(Throwable::class.java, -1)

    /**
     * Sums the non-static declared fields of the class and all its superclasses; if reflection
     * throws, it returns default instead.
     */
    fun countInstanceFields(c: Class<*>, default: Int): Int {
        var count = 0
        var cls: Class<*>? = c
        val result = runCatching {
            do {
                count += cls!!.declaredFields.count { !Modifier.isStatic(it.modifiers) }
                cls = cls!!.superclass
            } while (cls != null)
            count
        }

        return result.getOrElse {
            default
        }
    }

    internal object ReturnNullFunction: Function1<Throwable, Throwable?> {
        override fun invoke(p1: Throwable): Throwable? {
            return null
        }
    }

    internal object ReturnNullFunctionAlt: Function1<Throwable, Throwable?> {
        override fun invoke(p1: Throwable): Throwable? {
            return null
        }
    }
}
