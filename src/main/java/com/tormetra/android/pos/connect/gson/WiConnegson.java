/*
 * Serializes connect DTOs polymorphically with Gson. A factory intercepts every IConnectDto or
 * Printable type and wraps the object as a type/data pair, leaving the fields to the adapter Gson
 * would otherwise use for the concrete class. Reading looks up the class by name, checks that it
 * fits the declared type and delegates back. Nested DTO or Printable fields pass through the same
 * factory, so whole object trees keep their classes across the round trip.
 */
package com.tormetra.android.pos.connect.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.wiegen.print.dto.Printable;

import java.io.IOException;

/**
 * JSON of the connect DTOs. Each DTO and each Printable is written as {"type": class name,
 * "data": fields}, so that reading it back builds the same classes.
 */
public final class WiConnegson {

    /**
     * One shared Gson instance; Gson is thread-safe, so marshall and unmarshall may run
     * concurrently.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypedAdapterFactory()).create();

    private WiConnegson() {
    }

    public static String toDtoJson(IConnectDto dto) {
        // Passing IConnectDto.class as the declared type makes Gson use the factory's adapter at
        // the top level, whatever the runtime class is.
        return GSON.toJson(dto, IConnectDto.class);
    }

    public static IConnectDto fromDtoJson(String json) throws JsonParseException {
        return GSON.fromJson(json, IConnectDto.class);
    }

    private static final class TypedAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> base = type.getRawType();
            // Returning null lets Gson's other adapters handle every unrelated type. For example,
            // PaymentParams gets the wrapping adapter and String gets null.
            if (!IConnectDto.class.isAssignableFrom(base) && !Printable.class.isAssignableFrom(base)) {
                return null;
            }
            return new TypeAdapter<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public void write(JsonWriter out, T value) throws IOException {
                    // A null field is written as plain JSON null, without a wrapper.
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    // A DataClearingParams with transferId 7 becomes
                    // {"type":"com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams","data":{"transferId":7}}.
                    // getDelegateAdapter skips this factory, so the data object holds the plain
                    // fields instead of another wrapper.
                    out.beginObject().name("type").value(value.getClass().getName()).name("data");
                    ((TypeAdapter<T>) gson.getDelegateAdapter(TypedAdapterFactory.this, TypeToken.get(value.getClass()))).write(out, value);
                    out.endObject();
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) {
                    // The whole wrapper is read into a tree first, because the type key must be
                    // known before the data can be decoded.
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    try {
                        // Passing false loads the class without running its static initializers,
                        // and the check below runs before any instance is built, so a name outside
                        // the declared hierarchy is rejected.
                        Class<?> concrete = Class.forName(json.get("type").getAsString(), false, WiConnegson.class.getClassLoader());
                        if (!base.isAssignableFrom(concrete)) {
                            throw new JsonParseException(concrete + " is no " + base);
                        }
                        // Delegating with the concrete token lets this factory still handle fields
                        // declared as interfaces at their own nesting level.
                        return (T) gson.getDelegateAdapter(TypedAdapterFactory.this, TypeToken.get(concrete)).fromJsonTree(json.get("data"));
                    } catch (ClassNotFoundException | RuntimeException ex) {
                        // An unknown class name, a missing type key and delegate failures all
                        // surface as JsonParseException, which DtoUtil turns into IOException.
                        throw new JsonParseException("no DTO: " + json, ex);
                    }
                }
            };
        }
    }
}
