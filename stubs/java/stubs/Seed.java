// Stand-in for the back office that fills the cloud database: writes the documents of
// stubs/seed.json (full document path -> fields) into the Firestore stand-in through the
// Firestore API, the way the real console data would be there before the app starts.
package stubs;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Seed {
    /** Serial of the registered device in the seed; the host writes it to the serial file. */
    public static final String SERIAL = "SN0000TEST01";
    /** The seed file, relative to the project root. */
    public static final String SEED_FILE = "stubs/seed.json";

    private Seed() {
    }

    /** Loads the seed file at path; returns the number of documents written. */
    public static int load(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return load(in);
        }
    }

    public static int load(InputStream in) throws IOException {
        JsonObject docs;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            docs = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> doc : docs.entrySet()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) toValue(doc.getValue());
            document(doc.getKey()).set(fields);
        }
        return docs.size();
    }

    /**
     * Writes one document as the back office would: a path and its fields as JSON, each given field
     * replacing that field and the others kept (the document is made when missing); "null" deletes it.
     */
    public static void put(String path, String json) {
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) toValue(JsonParser.parseString(json));
        DocumentReference document = document(path);
        if (fields == null) document.delete();
        else if (!document.update(fields).isSuccessful()) document.set(fields);
    }

    /** "a/b/c/d" -> collection("a").document("b").collection("c").document("d"). */
    static DocumentReference document(String path) {
        String[] segments = path.split("/");
        if (segments.length % 2 != 0)
            throw new IllegalArgumentException("Not a document path: " + path);
        CollectionReference collection = FirebaseFirestore.getInstance().collection(segments[0]);
        DocumentReference document = collection.document(segments[1]);
        for (int i = 2; i < segments.length; i += 2)
            document = document.collection(segments[i]).document(segments[i + 1]);
        return document;
    }

    /**
     * JSON to the values Firestore keeps: whole numbers as Long, others as Double, objects of
     * exactly {latitude, longitude} as GeoPoint, other objects as maps and arrays as lists.
     */
    private static Object toValue(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) list.add(toValue(item));
            return list;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.size() == 2 && object.has("latitude") && object.has("longitude"))
                return new GeoPoint(object.get("latitude").getAsDouble(), object.get("longitude").getAsDouble());
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) map.put(e.getKey(), toValue(e.getValue()));
            return map;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isString()) return primitive.getAsString();
        BigDecimal number = primitive.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }
}
