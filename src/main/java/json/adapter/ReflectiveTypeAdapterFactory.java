/*
 * Builds Gson TypeAdapters for plain classes by reflection. create gets an instance factory from
 * the ConstructorConstructor, then collects one BoundField per JSON name from the declared fields
 * of the class and each superclass. Each BoundField pairs a Field with the adapter from its
 * @JsonAdapter annotation, resolved through AnnotationAdapterFactory, or else with the adapter
 * Gson supplies for the field's type. ObjectAdapter reads a JSON object by looking up each name in
 * that map and writes fields in map insertion order, subclass fields before superclass fields. The
 * Excluder decides which fields take part, through isFieldExcluded, which returns true when a
 * field is kept.
 */
package json.adapter;

import com.google.gson.internal.reflect.ReflectionAccessor;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    private final com.google.gson.internal.ConstructorConstructor constructorConstructor;
    private final com.google.gson.FieldNamingStrategy fieldNamingStrategy;
    private final com.google.gson.internal.Excluder excluder;
    private final AnnotationAdapterFactory jsonAdapterFactory;
    /**
     * Makes each bound field accessible before its adapter is built, so get and set in the
     * BoundField callbacks can reach private fields.
     */
    private final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    public ReflectiveTypeAdapterFactory(com.google.gson.internal.ConstructorConstructor constructorConstructor,
            com.google.gson.FieldNamingStrategy fieldNamingStrategy, com.google.gson.internal.Excluder excluder,
            AnnotationAdapterFactory jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    private BoundField createBoundField(
            final com.google.gson.Gson gson, final Field field, final String name,
            final com.google.gson.reflect.TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Whether the field is primitive is recorded so readField can ignore a JSON null instead
        // of setting null into an int or similar field.
        final boolean isPrimitive = com.google.gson.internal.Primitives.isPrimitive(fieldType.getRawType());
        final com.google.gson.annotations.JsonAdapter jsonAdapterAnnotation = field.getAnnotation(com.google.gson.annotations.JsonAdapter.class);

        TypeAdapter<?> mapped = null;
        if (jsonAdapterAnnotation != null) {
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, gson, fieldType, jsonAdapterAnnotation);
        }

        // useAnnotation records whether the adapter came from @JsonAdapter. Such adapters are used
        // as-is on write, while Gson's own adapter is wrapped so that the runtime type of the
        // value can pick a more specific adapter.
        final boolean useAnnotation = mapped != null;
        if (mapped == null) mapped = gson.getAdapter(fieldType);

        final TypeAdapter<?> adapter;
        adapter= mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override void writeField(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                TypeAdapter typeAdapter = useAnnotation ? adapter
                    : new RuntimeTypeAdapterWrapper(gson, adapter, fieldType.getType());
                typeAdapter.write(writer, fieldValue);
            }

            @Override void readField(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = adapter.read(reader);
                // For {"age": null}, an int field keeps the value it got at construction, while an
                // Integer field is set to null.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override public boolean isWritten(Object value) throws IOException, IllegalAccessException {
                // Names after the first from @SerializedName are bound with serialized false, so
                // they are never written.
                if (!serialized) return false;
                return field.get(value) != value; // a field that refers back to its owner is not written
            }
        };
    }

    /**
     * Returns true when the field is kept for the given direction, that is, when the Excluder
     * excludes neither the field's declared type nor the field itself.
     */
    static boolean excludeField(Field f, boolean serialize, com.google.gson.internal.Excluder 
            excluder) {
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    private Map<String,BoundField> getBoundFields(com.google.gson.Gson context, com.google.gson.reflect.TypeToken<?> type,
            Class<?> raw) {
        Map<String,BoundField> result = new LinkedHashMap<String,BoundField>();
        // An interface has no fields to bind, so the map stays empty: writing gives {} and every
        // name is skipped when reading.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // Walks from the class up to, but not including, Object. Each step resolves the superclass
        // against the current type, so a field declared as T in Box resolves to String when
        // walking up from a class that extends Box<String>.
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                // isFieldExcluded returns true when the field takes part in that direction, so a
                // field that is false for both is left out.
                boolean serialize = isFieldExcluded(field, true);
                boolean deserialize = isFieldExcluded(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                accessor.makeAccessible(field);
                Type fieldType = com.google.gson.internal.$Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    if (i != 0) serialize = false; // only serialize the default name
                    BoundField boundField = createBoundField(context, field, name,
                    	com.google.gson.reflect.TypeToken.get(fieldType), serialize, deserialize);
                    // put returns any field already bound under the same name, for example a
                    // superclass field that shares a name with a subclass field walked earlier.
                    // The first clash is kept in previous and makes the method throw.
                    BoundField replaced = result.put(name, boundField);
                    if (previous == null) previous = replaced;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // Moves to the superclass, keeping its type arguments resolved against the type walked
            // so far.
            type = com.google.gson.reflect.TypeToken.get(com.google.gson.internal.$Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    private List<String> getFieldNames(Field f) {
        // Without @SerializedName, the naming strategy gives a single name. With it, the value
        // comes first and then each alternate, so value "id" with alternate "uid" gives [id, uid],
        // and only id is written.
        com.google.gson.annotations.SerializedName serializedName = f.getAnnotation(com.google.gson.annotations.SerializedName.class);
        if (serializedName == null) {
            String name = fieldNamingStrategy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedValue = serializedName.value();
        String[] alternates = serializedName.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedValue);
        }

        List<String> fieldNames = new ArrayList<String>(alternates.length + 1);
        fieldNames.add(serializedValue);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    @Override public <T> TypeAdapter<T> create(final com.google.gson.Gson gson, final com.google.gson.reflect.TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        // The constructor and the bound-field map are built once here, and every read and write
        // through the returned adapter shares them.
        com.google.gson.internal.ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new ObjectAdapter<T>(constructor, getBoundFields(gson, type, raw));
    }

    /**
     * Binds one JSON name to one field; serialized and deserialized say whether that name is
     * written and whether it is read.
     */
    static abstract class BoundField {
        final String name;
        final boolean serialized;
        final boolean deserialized;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
        abstract boolean isWritten(Object value) throws IOException, IllegalAccessException;
        abstract void writeField(JsonWriter writer, Object value) throws IOException, IllegalAccessException;
        abstract void readField(JsonReader reader, Object value)
                throws IOException, IllegalAccessException;
    }

    public boolean isFieldExcluded(Field field, boolean serialize) {
        return excludeField(field, serialize, excluder);
    }
    public static final class ObjectAdapter<T> extends TypeAdapter<T> {
        private final com.google.gson.internal.ObjectConstructor<T> constructor;
        private final Map<String, BoundField> boundFields;

        ObjectAdapter(com.google.gson.internal.ObjectConstructor<T> constructor,
                Map<String, BoundField> boundFields) {
            this.constructor = constructor;
            this.boundFields = boundFields;
        }

        @Override public T read(JsonReader reader) throws IOException {
            // A JSON null yields null without creating an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // The instance exists before any field is read, so fields missing from the JSON keep
            // the values they got at construction.
            T instance = constructor.construct();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    BoundField field = boundFields.get(name);
                    // Names with no binding, or not read in this direction, have their whole value
                    // skipped, so extra JSON content does not fail the parse.
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        field.readField(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the reader, such as a non-object token where
                // beginObject expects an object, is rethrown as JsonSyntaxException.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Every bound field was made accessible while binding, so an access failure here
                // is raised as an AssertionError rather than a checked exception.
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    // isWritten leaves out names that are not serialized and fields whose value is
                    // the owning object itself.
                    if (boundField.isWritten(value)) {
                        writer.name(boundField.name);
                        boundField.writeField(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }
}
