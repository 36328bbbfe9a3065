/*
 * Lets a JsonSerializer and JsonDeserializer pair act as a streaming TypeAdapter. Each direction
 * goes through a JsonElement tree when its half is present. When a half is null, that direction
 * falls back to the adapter Gson would choose after skipPast. GsonContext lets the serializer and
 * deserializer call back into the same Gson instance.
 */
package json.adapter;

import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.JsonSerializationContext;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts a tree-style serializer/deserializer pair as a streaming TypeAdapter.
 * Either of them may be missing, so this class looks up a delegate type
 * adapter on demand.
 */
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final com.google.gson.JsonDeserializer<T> deserializer;
    final com.google.gson.Gson gson;
    private final com.google.gson.reflect.TypeToken<T> typeToken;
    private final TypeAdapterFactory skipPast;
    private final GsonContext context = new GsonContext();
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, com.google.gson.JsonDeserializer<T> deserializer,
            com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return delegate().read(in);
        }
        // The whole value is parsed into a tree first; a JSON null returns null without calling
        // the deserializer.
        com.google.gson.JsonElement value = com.google.gson.internal.Streams.parse(in);
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    @Override public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            delegate().write(out, value);
            return;
        }
        // Null values are written as JSON null here, so the serializer is never called with null.
        if (value == null) {
            out.nullValue();
            return;
        }
        com.google.gson.JsonElement tree = serializer.serialize(value, typeToken.getType(), context);
        com.google.gson.internal.Streams.write(tree, out);
    }

    /**
     * The fallback adapter is looked up on first use and cached in delegate. getDelegateAdapter
     * skips factories up to skipPast, so the lookup does not come back to this adapter.
     */
    private TypeAdapter<T> delegate() {
        TypeAdapter<T> d = delegate;
        return d != null
                ? d
                : (delegate = gson.getDelegateAdapter(skipPast, typeToken));
    }


    private final class GsonContext implements JsonSerializationContext, com.google.gson.JsonDeserializationContext {
        @Override public com.google.gson.JsonElement serialize(Object src) {
            return gson.toJsonTree(src);
        }

        @Override public com.google.gson.JsonElement serialize(Object src, java.lang.reflect.Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @SuppressWarnings("unchecked")
        @Override public <R> R deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT) {
            return (R) gson.fromJson(json, typeOfT);
        }
    }
}
