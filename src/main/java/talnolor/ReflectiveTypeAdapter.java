/*
 * Writes a value with the adapter that fits its runtime class, or with the adapter for its
 * declared type when that one fits better. Reading always uses the declared adapter.
 */
package talnolor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public final class ReflectiveTypeAdapter<T> extends TypeAdapter<T> {
    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public ReflectiveTypeAdapter(Gson gson, TypeAdapter<T> typeAdapter, Type type) {
        this.gson = gson;
        this.delegate = typeAdapter;
        this.type = type;
    }

    @Override
    public T a(JsonInput reader) throws JsonReadException, MalformedURLException, UnknownHostException {
        return this.delegate.a(reader);
    }

    @Override
    public void b(JsonOutput writer, T t) throws IOException {
        TypeAdapter<T> typeAdapter;
        TypeAdapter<T> typeAdapter2 = this.delegate;
        Type type1 = this.type;
        // Use the runtime type of the value when the declared type is not specific
        if (t != null && (type1 == Object.class || (type1 instanceof TypeVariable) || (type1 instanceof Class))) {
            type1 = t.getClass();
        }
        // This is a reference comparison. A runtime class equal to the declared class is the same
        // object, so the delegate is reused without asking gson.i.
        if (type1 != this.type) {
            typeAdapter = this.gson.i(new TypeToken<>(type1));
            // Keep a custom declared adapter over a generic field-based one
            if ((typeAdapter instanceof ObjectAdapterFactory.BoundFieldsAdapter) && !((typeAdapter2 instanceof ObjectAdapterFactory.BoundFieldsAdapter))) {
                typeAdapter = typeAdapter2;
            }
        } else {
            typeAdapter = typeAdapter2;
        }
        // A null value is written by whichever adapter was chosen; on this path that is the
        // declared one.
        typeAdapter.b(writer, t);
    }
}
