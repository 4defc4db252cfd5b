/*
 * Picks an instance factory for a TypeToken in a fixed order. It tries a creator registered for
 * the exact type, then one for the raw class, then the class's no-argument constructor, then a
 * default for collection and map types, and finally ReflectiveFactory. The creators map is held by
 * reference and read on every call.
 */
package talnolor;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * Finds a way to create instances of a type: a registered instance creator, the no-args constructor,
 * a default implementation for collections and maps, or a fallback for any other class.
 */
public final class TypeAdapterProvider {
    public final Map<Type, InstanceCreator<?>> instanceCreators;

    public TypeAdapterProvider(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.instanceCreators = instanceCreators;
    }

    @SuppressWarnings("unchecked")
    public <T> Provider<T> getAdapter(TypeToken<T> typeToken) {
        final Type type = typeToken.type;
        final Class<? super T> rawType = typeToken.rawType;

        // first try an Instance Creator
        final InstanceCreator<?> typeCreator = instanceCreators.get(type);
        if (typeCreator != null) {
            return new Provider<T>() {
                @Override
                public T get() { return (T) typeCreator.createInstance(type); }
            };
        }
        final InstanceCreator<?> rawTypeCreator = instanceCreators.get(rawType);
        if (rawTypeCreator != null) {
            return new Provider<T>() {
                // The raw-type creator still receives the full generic type, so it can inspect the
                // type arguments.
                @Override
                public T get() { return (T) rawTypeCreator.createInstance(type); }
            };
        }

        Provider<T> defaultProvider = null;
        try {
            // getDeclaredConstructor also finds non-public constructors, which setAccessible makes
            // callable. Interfaces and classes without a no-argument constructor throw
            // NoSuchMethodException and fall through to the next options.
            Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            defaultProvider = (Provider<T>) new DefaultConstructorFactory(this, constructor);
        } catch (NoSuchMethodException e) {
            // no no-args constructor
        }
        if (defaultProvider != null) {
            return defaultProvider;
        }

        Provider provider = null;
        if (Collection.class.isAssignableFrom(rawType)) {
            // SortedSet and EnumSet are checked before Set, and Collection is checked last, so the
            // most specific default wins.
            if (SortedSet.class.isAssignableFrom(rawType)) {
                provider = new SortedSetFactory(this);
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                provider = new EnumSetFactory(this, type);
            } else if (Set.class.isAssignableFrom(rawType)) {
                provider = new SetFactory(this);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                provider = new QueueFactory(this);
            } else {
                provider = new CollectionFactory(this);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            if (SortedMap.class.isAssignableFrom(rawType)) {
                provider = new SortedMapFactory(this);
            } else if (!(type instanceof ParameterizedType) || String.class.isAssignableFrom(new TypeToken<>(
                    (((ParameterizedType) type).getActualTypeArguments()[0])).rawType)) {
                provider = new MapFactory(this);
            } else {
                provider = new GsonHelper(this);
            }
        }
        if (provider != null) {
            return provider;
        }

        return (Provider<T>) new ReflectiveFactory(this, rawType, type);
    }

    @Override
    public String toString() {
        return instanceCreators.toString();
    }


}
