/*
 * Decodes Feign responses with Feign's GsonDecoder, using the type adapters passed to the
 * constructor, and adds no behaviour of its own.
 */
package cpdt.client.remote.service.feign;

import com.google.gson.TypeAdapter;

import feign.Response;
import feign.codec.Decoder;
import feign.gson.GsonDecoder;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonDecoder implements Decoder {

    private final GsonDecoder gsonDecoder;

    public JsonDecoder(Iterable<TypeAdapter<?>> adapters) {
        gsonDecoder = new GsonDecoder(adapters);
    }

    @Override
    public Object decode(Response response, Type type) throws IOException {
        return gsonDecoder.decode(response, type);
    }
}
