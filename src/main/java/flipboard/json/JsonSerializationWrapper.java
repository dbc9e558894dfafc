package flipboard.json;

import com.google.gson.DefaultDateTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TreeTypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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
        // Order matters here: the builder.e entries go in reversed, then builder.f, then any date
        // adapters go last.
        List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();

        factories.addAll(builder.e);
        Collections.reverse(factories);

        factories.addAll(builder.f);

        String datePattern = builder.h;
        int dateStyle = builder.i;
        int timeStyle = builder.j;

        DefaultDateTypeAdapter dateTypeAdapter;
        // A non-blank pattern wins over the style pair. The styles are used only when both differ
        // from DateFormat.DEFAULT. Otherwise no date adapter is added here.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            // One adapter instance serves java.util.Date, Timestamp and java.sql.Date alike.
            dateTypeAdapter = new DefaultDateTypeAdapter(datePattern);
            factories.add(TreeTypeAdapter.a(TypeToken.a(Date.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.a(Timestamp.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.a(java.sql.Date.class), dateTypeAdapter));
        } else if (dateStyle != DateFormat.DEFAULT && timeStyle != DateFormat.DEFAULT) {
            dateTypeAdapter = new DefaultDateTypeAdapter(dateStyle, timeStyle);
            factories.add(TreeTypeAdapter.a(TypeToken.a(Date.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.a(Timestamp.class), dateTypeAdapter));
            factories.add(TreeTypeAdapter.a(TypeToken.a(java.sql.Date.class), dateTypeAdapter));
        }

        Gson created;
        created = new Gson(
                builder.a,
                builder.c,
                builder.d,
                builder.g,
                builder.k,
                builder.o,
                builder.m,
                builder.n,
                builder.l,
                builder.b,
                factories);
        gson = created;
    }

    /**
     * Class.cast throws ClassCastException if the parsed value does not match the class returned
     * for classOfT.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        Object object = gson.a(json, classOfT);
        return Primitives.a(classOfT).cast(object);
    }

    public static <T> T fromJson(InputStream inputStream, Class<T> classOfT) {
        // No charset is given, so the platform default decodes the stream.
        InputStreamReader jsonReader = new InputStreamReader(inputStream);
        try {
            return gson.a(jsonReader, classOfT);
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
        return gson.a(object);
    }
}
