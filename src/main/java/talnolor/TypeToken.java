/*
 * Captures a generic type, either from the type argument of a subclass or from a given Type. It
 * canonicalizes the type and caches its raw class and hash. Equality goes through
 * TypeUtils.typesEqual, so two tokens built for the same type match.
 */
package talnolor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * A generic type container class.
 */
public class TypeToken<T> {
    public final Type type;
    public final Class<? super T> rawType;
    public final int hash;

    public TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        // A direct instance, or a subclass without a type argument, sees a plain Class superclass
        // here and throws.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            type = TypeUtils.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
            rawType = (Class<? super T>) TypeUtils.getRawType(type);
            hash = type.hashCode();
        }
    }

    public TypeToken(Type type) {
        this.type = TypeUtils.canonicalize(Objects.requireNonNull(type));
        rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        hash = this.type.hashCode();
    }

    public final boolean equals(Object o) {
        return o instanceof TypeToken
            && TypeUtils.typesEqual(type, ((TypeToken) o).type);
    }

    public final int hashCode() {
        return hash;
    }

    public final String toString() {
        return TypeUtils.typeToString(type);
    }

}
