package json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a field's adapter so that values are written with the adapter of
 * their runtime type when that type is more specific.
 */
final class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {
    private final com.google.gson.Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    RuntimeTypeAdapterWrapper(com.google.gson.Gson context, TypeAdapter<T> delegate, Type type) {
        this.gson = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public void write(JsonWriter out, T value) throws IOException {
        // Reads always go through the declared adapter. Only writes look at the value's runtime
        // class.
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeTypeIfMoreSpecific(type, value);
        // When the runtime class is the declared class itself, the identical Class object comes
        // back, so no second adapter lookup happens.
        if (runtimeType != type) {
            TypeAdapter runtimeTypeAdapter
                = gson.getAdapter(com.google.gson.reflect.TypeToken.get(runtimeType));
            chosen = runtimeTypeAdapter;
            if (runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.ObjectAdapter<?>
                    && !(delegate instanceof ReflectiveTypeAdapterFactory.ObjectAdapter<?>)) {
                // a non-reflective declared adapter wins over a reflective runtime one
                chosen = delegate;
            }
        }
        chosen.write(out, value);
    }

    /**
     * Finds a compatible runtime type if it is more specific
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // Only Object, type variables and plain classes are refined. Parameterized types keep
        // their declared type, so a null value or a List<String> field uses the declared adapter.
        // A field declared as Animal that holds a Dog is written with Dog's adapter.
        if (value != null
                && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
            type = value.getClass();
        }
        return type;
    }
}
