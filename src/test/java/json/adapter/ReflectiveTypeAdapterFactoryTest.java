/*
 * Tests ReflectiveTypeAdapterFactory of json.adapter, built from Gson's ConstructorConstructor
 * with no instance creators, identity field naming, the default Excluder and an
 * AnnotationAdapterFactory for @JsonAdapter fields. Bean covers a @SerializedName with an
 * alternate, a primitive int and a field with its own adapter, in one round trip. Clash shows that
 * two fields under one JSON name are refused when the adapter is created.
 */
package json.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Collections;

public class ReflectiveTypeAdapterFactoryTest {

    /** Writes a Money as {"cents": n} through the serialization context, and reads it back through the other. */
    static final class MoneyAdapter implements JsonSerializer<Money>, JsonDeserializer<Money> {
        /**
         * Writes the cents through the context, so Gson's own long adapter produces the number.
         */
        @Override public JsonElement serialize(Money src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject o = new JsonObject();
            o.add("cents", context.serialize(src.cents));
            return o;
        }

        @Override public Money deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Money m = new Money();
            // Reads "cents" through the context as a Long, which is unboxed into the long field.
            m.cents = context.deserialize(json.getAsJsonObject().get("cents"), Long.class);
            return m;
        }
    }

    static final class Money {
        long cents;
    }

    static class Bean {
        /**
         * The alternate "uid" is only accepted when reading; writing always uses user_id.
         */
        @SerializedName(value = "user_id", alternate = {"uid"})
        String userId;
        int age;
        @JsonAdapter(MoneyAdapter.class)
        Money balance;
    }

    static class Clash {
        @SerializedName("name") String first;
        @SerializedName("name") String second;
    }

    /**
     * With no instance creators, Bean and Money are built through their no-argument constructors.
     */
    private final ReflectiveTypeAdapterFactory factory = new ReflectiveTypeAdapterFactory(
            new ConstructorConstructor(Collections.emptyMap()), FieldNamingPolicy.IDENTITY, Excluder.DEFAULT,
            new AnnotationAdapterFactory());

    @Test
    public void writesAndReadsABean() throws Exception {
        TypeAdapter<Bean> adapter = factory.create(new Gson(), TypeToken.get(Bean.class));
        Bean bean = new Bean();
        bean.userId = "u7";
        bean.age = 30;
        bean.balance = new Money();
        bean.balance.cents = 1250;

        String json = adapter.toJson(bean);
        // Fields come out in declaration order, and balance goes through MoneyAdapter as
        // {"cents":1250}.
        assertEquals("{\"user_id\":\"u7\",\"age\":30,\"balance\":{\"cents\":1250}}", json);

        // The JSON is read by its alternate "uid"; a null for the primitive age leaves it at 0,
        // and the unknown "extra" is skipped.
        Bean back = adapter.fromJson("{\"uid\":\"u9\",\"age\":null,\"balance\":{\"cents\":5},\"extra\":1}");
        assertEquals("u9", back.userId);
        assertEquals(0, back.age);
        assertEquals(5, back.balance.cents);
    }

    @Test
    public void refusesTwoFieldsUnderOneName() {
        try {
            // Both fields map to "name", so create throws before any JSON is read.
            factory.create(new Gson(), TypeToken.get(Clash.class));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("declares multiple JSON fields named name"));
        }
    }
}
