/*
 * Turns a list into a JSON string with one shared Gson: the list is written through a JsonWriter
 * into a StringWriter, whose text is returned after the writer closes.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(List<?> list) throws IOException {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = new JsonWriter(out)) {
            GSON.toJson(list, List.class, writer);
        }
        return out.toString();
    }
}
