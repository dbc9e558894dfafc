/*
 * Turns an object into UTF-8 JSON bytes, which toBytes returns and serialize writes whole to the
 * stream given at construction.
 */
package flipboard.json;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes objects as UTF-8 JSON, with the same Gson as JsonSerializationWrapper, so what it writes
 * JSONParser reads back.
 */
public class JSONSerializer {

    private final OutputStream out;

    public JSONSerializer(OutputStream out) {
        this.out = out;
    }

    public static byte[] toBytes(Object object) throws IOException {
        return JsonSerializationWrapper.toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Writes the object to the stream and flushes it; the stream stays open.
     */
    public void serialize(Object object) throws IOException {
        // The whole document is built in memory before anything is written, so a serialization
        // failure writes nothing to the stream.
        out.write(toBytes(object));
        out.flush();
    }
}
