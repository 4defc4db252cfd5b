/*
 * Gson adapter factory that returns one fixed adapter for the given class and any of its subtypes.
 */
package talnolor;

public class TypeHierarchyAdapterFactory implements TypeAdapterFactory {
    public final Class typeHierarchy;
    public final TypeAdapter adapter;

    public TypeHierarchyAdapterFactory(Class cls, TypeAdapter typeAdapter) {
        this.typeHierarchy = cls;
        this.adapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Matching uses the raw type, so generic arguments are ignored; returning null lets Gson
        // try other factories.
        if (this.typeHierarchy.isAssignableFrom(typeToken.rawType)) {
            return this.adapter;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + this.typeHierarchy.getName() + ",adapter=" + this.adapter + "]";
    }
}
