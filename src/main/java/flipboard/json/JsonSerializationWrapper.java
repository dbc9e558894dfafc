package flipboard.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Wrap Gson serializer and deserializer
 *
 */
public class JsonSerializationWrapper {

    /**
     * Assigned once in the static block below and shared by every method here.
     */
    private static Gson gson;

    static {
        // Builds a Gson instance from the default builder settings
        GsonBuilder builder = new GsonBuilder();
        // create() builds it with the default settings: the registered adapter factories in
        // reverse order, then the hierarchy factories, then date adapters only for a non-blank
        // pattern or a style pair that differs from DateFormat.DEFAULT (none by default).
        gson = builder.create();
    }

    /**
     * Class.cast throws ClassCastException if the parsed value does not match the class returned
     * for classOfT.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        Object object = gson.fromJson(json, (Type) classOfT);
        return Primitives.wrap(classOfT).cast(object);
    }

    public static <T> T fromJson(InputStream inputStream, Class<T> classOfT) {
        // No charset is given, so the platform default decodes the stream.
        InputStreamReader jsonReader = new InputStreamReader(inputStream);
        try {
            return gson.fromJson(jsonReader, classOfT);
        } finally {
            try {
                // Closing the reader also closes inputStream, so the caller must not reuse it. A
                // close failure is only printed, so an already parsed result is still returned.
                jsonReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
